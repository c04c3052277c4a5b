package util.description;

/**
 * TypedDescribable is an extension of {@link SelfDescribing} interface with a type parameter.
 *
 * @param <T> the type parameter
 */
public interface TypedDescribable<T> extends SelfDescribing {
}
