package unzip;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * Reads the entries of a zip stream one after another (see DownloadUtils.extractStreamToPath).
 */
public class EntryStream extends ZipInputStream {

    public EntryStream(InputStream in) {
        super(in);
    }
}
