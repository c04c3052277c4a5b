/*
 * ByteArrayOutputStream that exposes its internal buffer and byte count, so callers can read the
 * written bytes without the copy that toByteArray makes.
 */
package com.vivo.share.transfer.chunkedstream;

import java.io.ByteArrayOutputStream;

public class ByteArrayOutputStreamWithoutCopy extends ByteArrayOutputStream {

    public ByteArrayOutputStreamWithoutCopy(int size) {
        super(size);
    }

    public byte[] getBuffer() {
        return this.buf;
    }

    public int getLength() {
        return count;
    }
}
