/*
 * Keeps rows whose _data path lies under the storage root or under /sdcard.
 */
package selection;

import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class ExternalStorageFilter extends SelectionFilter {
    /**
     * Two levels above the external storage directory, computed once at class load; for
     * /storage/emulated/0 this is /storage.
     */
    private static final String externalRoot = Environment.getExternalStorageDirectory().getParentFile().getParent();

    public ExternalStorageFilter(SelectionBase parent) {
        super(parent);
    }

    private String storageClause(){
        return "("
                + "( " + MediaStore.MediaColumns.DATA + " like '"
                + externalRoot + File.separator + "%" + "'" + " )"
                + " OR "
                + " ( " + MediaStore.MediaColumns.DATA + " like '"
                + "/sdcard" + File.separator + "%" + "'" + " )"
                + ")";
    }

    @Override
    public String clause() {
        return this.storageClause();
    }
}
