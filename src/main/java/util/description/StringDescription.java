/*
 * Writes description text into an Appendable, a new StringBuilder by default, and returns whatever
 * that Appendable's toString gives; the static helpers describe one SelfDescribing into a fresh
 * instance and return the text.
 */
package util.description;

import java.io.IOException;

/**
 * {@link Description} implementation that builds a String description of a {@link SelfDescribing} object
 * by appending strings into an {@link Appendable}, a StringBuilder by default.
 */
public class StringDescription extends BaseDescription {
    private final Appendable output;

    public StringDescription(Appendable out) {
        this.output = out;
    }

    public StringDescription() {
        this(new StringBuilder());
    }

    public static String describe(SelfDescribing object) {
        return toDescriptionString(object);
    }

    public static String toDescriptionString(SelfDescribing selfDescribing) {
        return new StringDescription()
                .appendDescribable(selfDescribing)
                .toString();
    }

    @Override
    protected void appendRawChar(char arg) {
        try {
            output.append(arg);
        } catch (IOException e) {
            // Appendable.append declares IOException; it is rethrown unchecked so the hook
            // signatures stay free of checked exceptions.
            throw new RuntimeException("Could not write description", e);
        }
    }

    @Override
    protected void appendRawString(String str) {
        try {
            output.append(str);
        } catch (IOException e) {
            throw new RuntimeException("Could not write description", e);
        }
    }

    @Override
    public String toString() {
        // For the default StringBuilder this is the accumulated text; other Appendables return
        // their own toString.
        return output.toString();
    }
}
