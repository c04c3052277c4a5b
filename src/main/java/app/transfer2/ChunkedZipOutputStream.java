/*
 * Adjusts ZipOutputStream so close only closes the wrapped stream, finish does nothing once
 * closed, and release ends the deflater while the wrapped stream is still set.
 */
package app.transfer2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

public class ChunkedZipOutputStream extends ZipOutputStream {

    public ChunkedZipOutputStream(OutputStream out){
        super(out);
    }

    @Override
    public void close() throws IOException {
        if (out != null) {
            out.close();
            out = null;
        }
    }

    public void release() {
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
