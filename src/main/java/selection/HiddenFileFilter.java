/*
 * Drops rows with any path segment starting with a dot, such as /a/.cache/b.jpg, since "/."
 * matches there.
 */
package selection;

public class HiddenFileFilter extends SelectionFilter {
    public HiddenFileFilter(SelectionBase parent) {
        super(parent);
    }

    private String notHiddenClause(){
        return " ( _data NOT LIKE '%/.%')";
    }

    @Override
    public String clause() {
        return this.notHiddenClause();
    }
}
