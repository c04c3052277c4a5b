/*
 * Chain root; its null build lets the next filter stand alone.
 */
package selection;

public class NullFilter extends SelectionBase {
    @Override
    public String build() {
        return null;
    }
}
