/*
 * Each filter wraps a parent and joins the parent's selection to its own clause with AND, so the
 * chain NullFilter, ApkFilter, HiddenFileFilter builds the apk clause AND the hidden clause.
 */
package selection;

public abstract class SelectionFilter extends SelectionBase {
    SelectionBase parent;
    private Joiner joiner = new AndJoiner();

    public SelectionFilter(SelectionBase parent) {
        this.parent = parent;
    }

    @Override
    public String build() {
        // A null parent gives null even when this filter has a clause.
        if (parent == null) {
            return null;
        }
        String clause = clause();
        if (parent.build() == null) {
            return clause;
        }
        if (clause == null) {
            return parent.build();
        }
        return parent.build() + joiner.operator() + clause();
    }

    public abstract String clause();
}
