/*
 * Adjusts ZipOutputStream so that closing releases only the underlying stream without finishing
 * the archive, and so that once closed, finish and endDeflater do nothing.
 */
package app.zipstream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

public class ChunkedZipOutputStream extends ZipOutputStream {

    public ChunkedZipOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void close() throws IOException {
        // The inherited close would call finish first; this one does not, so closing early writes
        // no central directory, and nulling out makes later finish and endDeflater calls no-ops.
        if (out != null) {
            out.close();
            out = null;
        }
    }

    public void endDeflater() {
        if (out != null) {
            def.end();
        }
    }

    @Override
    public void finish() throws IOException {
        if (out != null) {
            super.finish();
        }
    }
}
