/*
 * Adds a condition keeping rows whose _data path contains ".apk" anywhere.
 */
package selection;

public class ApkFilter extends SelectionFilter {
    public ApkFilter(SelectionBase parent) {
        super(parent);
    }

    @Override
    public String clause() {
        return " ( _data LIKE '%.apk%' )";
    }
}
