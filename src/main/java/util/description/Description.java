package util.description;

/**
 * A description of a {@link SelfDescribing} object.
 */
public interface Description {

    /**
     * Append some plain text to the description.
     */
    Description append(String str);

    /**
     * Append an arbitrary java value to the description.
     *
     * @param value the value to be appended.
     */
    Description appendValue(Object value);

    /**
     * Append the description of a {@link SelfDescribing} value to this description.
     */
    Description appendDescribable(SelfDescribing descriptionProvider);
}
