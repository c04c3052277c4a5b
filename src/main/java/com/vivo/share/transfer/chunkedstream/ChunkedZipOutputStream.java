/*
 * ZipOutputStream variant for chunked output: close only closes and detaches the sink without
 * writing the trailer, and once the sink is detached, finish and endDeflater do nothing, so the
 * deflater can only be ended before close.
 */
package com.vivo.share.transfer.chunkedstream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

/**
 *  可以在ByteBuf中手动分段释放的zip
 */
public class ChunkedZipOutputStream extends ZipOutputStream {

    public ChunkedZipOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void close() throws IOException {
        if(out != null) {
            out.close();
            out = null;
        }
    }

    public void endDeflater() {
        if(out != null) {
            def.end();
        }
    }

    @Override
    public void finish() throws IOException {
        if(out != null) {
            super.finish();
        }
    }
}
