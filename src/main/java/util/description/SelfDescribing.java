package util.description;

/**
 * The ability of an object to describe itself.
 */
public interface SelfDescribing {

    /**
     * Generates a description of the object.
     */
    void describeTo(Description description);
}
