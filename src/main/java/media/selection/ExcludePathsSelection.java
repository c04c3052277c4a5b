/*
 * Selection filter that excludes each listed path, and everything below it, from a media query; it
 * returns no clause at all when the list is null or empty.
 */
package media.selection;

import selection.SelectionBase;
import selection.SelectionFilter;

import java.util.ArrayList;

public class ExcludePathsSelection extends SelectionFilter {

    private ArrayList<String> excludedPaths;

    public ExcludePathsSelection(SelectionBase base, ArrayList<String> excludedPaths) {
        super(base);
        this.excludedPaths = excludedPaths;
    }

    private String buildExclusion(ArrayList<String> excludedPaths) {
        if (excludedPaths == null || excludedPaths.isEmpty()) return null;

        StringBuilder excludeClause = new StringBuilder();

        for (String path : excludedPaths) {
            String escaped = String.valueOf(path).replace("'", "''");
            excludeClause.append("(_data != '" + escaped + "') AND (_data NOT LIKE '" + escaped + "/%') AND ");
        }

        // 去掉最后的 ' AND ' 并包裹
        // 例：((_data != 'x') AND (_data NOT LIKE 'x/%') AND (_data != 'y') AND (_data NOT LIKE 'y/%'))
        return "(" + excludeClause.substring(0, excludeClause.lastIndexOf(")") + 1) + ")";
    }

    @Override
    public String clause() {
        return buildExclusion(excludedPaths);
    }
}
