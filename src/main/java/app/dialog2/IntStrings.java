/*
 * Gives the decimal text of an int, e.g. -7 becomes "-7".
 */
package app.dialog2;

public class IntStrings {
    public static String toText(int value) {
        return String.valueOf(value);
    }
}
