/*
 * Common type for chain links whose build returns a selection string or null.
 */
package selection;

public abstract class SelectionBase {
    public abstract String build();
}
