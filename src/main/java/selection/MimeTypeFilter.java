/*
 * Restricts rows to a set of MIME types, ORing one equality per type; a null or empty set adds no
 * condition.
 */
package selection;

import android.provider.MediaStore;

import java.util.HashSet;
import java.util.Iterator;

public class MimeTypeFilter extends SelectionFilter {
    private HashSet<String> mimeTypes = null;

    public MimeTypeFilter(HashSet<String> mimeTypes ,SelectionBase parent) {
        super(parent);
        this.mimeTypes = mimeTypes;
    }

    private String mimeClause(HashSet<String> mimeTypes) {
        if (mimeTypes != null && !mimeTypes.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            Iterator it = mimeTypes.iterator();
            while (it.hasNext()) {
                sb.append(" ( " + MediaStore.Files.FileColumns.MIME_TYPE + " == " + "'" + it.next() + "'" + ") OR");
            }
            // Cutting at the last ")" drops the trailing " OR"; {"image/png"} gives " (  (
            // mime_type == 'image/png') ) ". Term order follows HashSet iteration.
            String result = sb.substring(0, sb.lastIndexOf(")") + 1);
            return " ( " + result + " ) ";
        }

        return null;
    }

    @Override
    public String clause() {
        return this.mimeClause(mimeTypes);
    }
}
