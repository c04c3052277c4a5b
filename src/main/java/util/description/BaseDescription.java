/*
 * Formats values into text through two raw append hooks that subclasses supply. appendValue picks
 * a format by runtime type, quoting and escaping strings and characters, tagging some boxed
 * numbers with a suffix inside angle brackets, and expanding arrays element by element through
 * appendAll, which writes the separator only between elements.
 */
package util.description;

import java.util.Iterator;

import matcher.ArrayIterator;
import matcher.DescribedIterator;

/**
 * Minimal implementation of {@link Description} to facilitate implementing subclasses.
 */
public abstract class BaseDescription implements Description {
    protected abstract void appendRawChar(char ch);

    protected abstract void appendRawString(String str);

    public Description append(String str) {
        appendRawString(str);
        return this;
    }

    /**
     * Examples: null gives null, the string hi gives "hi" in quotes, (short) 5 gives <5s>, 5L
     * gives <5L>, 1.5f gives <1.5F>, and an Integer 5 falls through to <5>.
     */
    public Description appendValue(Object value) {
        if (value == null) {
            appendRawString("null");
        } else if (value instanceof String) {
            appendQuoted((String) value);
        } else if (value instanceof Character) {
            appendRawChar('"');
            appendEscapedChar((Character) value);
            appendRawChar('"');
        } else if (value instanceof Short) {
            appendRawChar('<');
            appendRawString(safeToString(value));
            appendRawString("s>");
        } else if (value instanceof Long) {
            appendRawChar('<');
            appendRawString(safeToString(value));
            appendRawString("L>");
        } else if (value instanceof Float) {
            appendRawChar('<');
            appendRawString(safeToString(value));
            appendRawString("F>");
        } else if (value.getClass().isArray()) {
            appendIterable("[", ", ", "]", new ArrayIterator(value));
        } else {
            appendRawChar('<');
            appendRawString(safeToString(value));
            appendRawChar('>');
        }
        return this;
    }

    public Description appendDescribable(SelfDescribing descriptionProvider) {
        descriptionProvider.describeTo(this);
        return this;
    }

    private String safeToString(Object object) {
        try {
            return String.valueOf(object);
        } catch (Exception e) {
            // If toString throws, this falls back to the class name and hex hash code, so a
            // throwing toString does not abort the description.
            return object.getClass().getName() + "@" + Integer.toHexString(object.hashCode());
        }
    }

    private void appendEscapedChar(char ch) {
        // Only double quote, newline, carriage return and tab are escaped; every other character
        // is written as is.
        switch (ch) {
            case '"':
                appendRawString("\\\"");
                break;
            case '\n':
                appendRawString("\\n");
                break;
            case '\r':
                appendRawString("\\r");
                break;
            case '\t':
                appendRawString("\\t");
                break;
            default:
                appendRawChar(ch);
        }
    }

    private void appendQuoted(String text) {
        appendRawChar('"');
        for (int i = 0; i < text.length(); i++) {
            appendEscapedChar(text.charAt(i));
        }
        appendRawChar('"');
    }

    private <T> Description appendIterable(String start, String separator,
                                           String end, Iterator<T> iter) {
        return appendAll(start, separator, end, new DescribedIterator<T>(iter));
    }

    private Description appendAll(String start, String separator, String end,
                                  Iterator<? extends SelfDescribing> iter) {
        appendRawString(start);
        // The flag skips the separator before the first element, so two elements get one separator
        // and an empty iterator yields just start and end.
        boolean separate = false;
        for (; iter.hasNext(); ) {
            if (separate)
                appendRawString(separator);
            appendDescribable(iter.next());
            separate = true;
        }
        appendRawString(end);
        return this;
    }
}
