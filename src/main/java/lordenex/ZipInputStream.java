package lordenex;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.Charset;
import java.util.Objects;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

/**
 * Reads local headers and entry data in sequence, without the central directory. Only deflated (8)
 * and stored (0) entries can be read.
 */
public class ZipInputStream extends InflaterInputStream {
    static final int BLOCK_SIZE = 512;
    final private byte[] headerBuffer = new byte[512];
    private byte[] nameBuffer = new byte[256];
    private boolean closed = false;
    private ZipEntry2 currentEntry;
    private int flags;
    private long remaining;  // bytes left in the current entry
    private boolean entryEnded = false;

    public ZipInputStream(InputStream in) {
        // The pushback size equals the inflater buffer size, so a full buffer of read-ahead can be
        // pushed back. Inflater(true) expects raw deflate data with no zlib wrapper, which is how
        // ZIP entries store it.
        super(new PushbackInputStream(in, BLOCK_SIZE), new Inflater(true), BLOCK_SIZE);
        Objects.requireNonNull(in, "in is null");
    }

    /**
     * 30 bytes is the fixed local header size. End of stream, even partway through the header,
     * means there are no more entries.
     */
    private boolean tryReadHeader() throws IOException {
        try {
            readFully(headerBuffer, 0, 30);
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    private boolean hasLocalHeaderSignature() {
        // local file header signature
        return ZipUtils.readUnsignedInt(headerBuffer, 0) == 0x04034b50L;
    }

    /**
     * Called at the end of a deflated entry; it checks the entry sizes against the inflater
     * counters.
     */
    private void readDataDescriptor(ZipEntry2 entry) throws IOException {

        // give back the input the inflater has not consumed
        int remaining = inf.getRemaining();
        // The inflater reads ahead in buf. Bytes past the end of the deflate data belong to the
        // descriptor or the next header, so they are pushed back first.
        if (remaining > 0) {
            ((PushbackInputStream) in).unread(buf, len - remaining, remaining);
        }

        if ((flags & 8) == 8) {
            // The 32-bit layout is used unless an inflater count exceeds 32 bits. It holds an
            // optional signature, then crc, compressed size and size, 4 bytes each. Of the 16
            // bytes read, the last 4 belong to the next record when the signature is absent.
            if (inf.getBytesWritten() <= 0xFFFFFFFFL
                    && inf.getBytesRead() <= 0xFFFFFFFFL) {
                readFully(headerBuffer, 0, 16);

                // data descriptor signature
                if (ZipUtils.readUnsignedInt(headerBuffer, 0) != 0x08074b50L) {
                    // ext sig doesn't present

                    // read the compressed size
                    entry.compressedSize = ZipUtils.readUnsignedInt(headerBuffer, 4);

                    // read the real size
                    entry.size = ZipUtils.readUnsignedInt(headerBuffer, 4 + 4);

                    // left data descriptor, give the bytes back
                    ((PushbackInputStream) in).unread(headerBuffer, 12, 4);
                } else // has ext sig
                {
                    // read the compressed size
                    entry.compressedSize = ZipUtils.readUnsignedInt(headerBuffer, 8);

                    // read the real size
                    entry.size = ZipUtils.readUnsignedInt(headerBuffer, 8 + 4);
                }
            } else {
                // The ZIP64 layout has 8-byte sizes. Of the 24 bytes read, the last 4 are pushed
                // back when the signature is absent.
                readFully(headerBuffer, 0, 24);

                if (ZipUtils.readUnsignedInt(headerBuffer, 0) != 0x08074b50L) {
                    // ext sig doesn't present

                    // read the compressed size
                    entry.compressedSize = ZipUtils.readLong(headerBuffer, 4);

                    // read the real size
                    entry.size = ZipUtils.readLong(headerBuffer, 12);

                    // left data descriptor, give the bytes back
                    ((PushbackInputStream) in).unread(headerBuffer, 20, 4);
                } else // has ext sig, skip 4 bytes
                {
                    // read the compressed size
                    entry.compressedSize = ZipUtils.readLong(headerBuffer, 8);

                    // read the real size
                    entry.size = ZipUtils.readLong(headerBuffer, 16);
                }
            }
        }

        // Without a descriptor the sizes come from the header, so this also checks the header
        // values.
        if (entry.size != inf.getBytesWritten()) {
            throw new ZipException("entry size is " + entry.size + ", but got " + inf.getBytesWritten() + " bytes.");
        }

        if (entry.compressedSize != inf.getBytesRead()) {
            throw new ZipException("entry compressed size is " + entry.compressedSize
                    + " but got " + inf.getBytesRead() + " bytes.");
        }
    }

    private void readFully(byte[] buffer, int offset, int size) throws IOException {
        while (size > 0) {
            int n = in.read(buffer, offset, size);
            if (n == -1) {
                throw new EOFException();
            }
            offset += n;
            size -= n;
        }
    }

    private ZipEntry2 readLocalHeader() throws IOException {
        if (!tryReadHeader()) {
            return null;
        }

        if (!hasLocalHeaderSignature()) {
            return null;
        }

        // Header offsets: 6 flags, 8 method, 10 DOS time, 14 crc, 18 compressed size, 22 size, 26
        // name length, 28 extra length. Flag bit 1 marks encryption, which is rejected.
        flags = ZipUtils.readUnsignedShort(headerBuffer, 6);
        if ((flags & 1) == 1) {
            throw new ZipException("the flag == 1, not supported.");
        }

        ZipEntry2 entry = readName();
        entry.method = ZipUtils.readUnsignedShort(headerBuffer, 8);
        entry.time = ZipUtils.readUnsignedInt(headerBuffer, 10);

        // if has data description, then will set the sizes by reading data descriptor behind of entry.
        if ((flags & 8) == 8) {
            // Only deflated data has an end marker, so stored entries cannot defer their sizes to
            // a descriptor.
            if (entry.method != 8) {
                throw new ZipException("flag has EXT descriptor, but method is not deflated.");
            }
        } else {
            entry.crc = ZipUtils.readUnsignedInt(headerBuffer, 14);
            entry.compressedSize = ZipUtils.readUnsignedInt(headerBuffer, 18);
            entry.size = ZipUtils.readUnsignedInt(headerBuffer, 22);
        }

        len = ZipUtils.readUnsignedShort(headerBuffer, 28);

        if (len > 0) {
            byte[] extra = new byte[len];
            readFully(extra, 0, len);

            // check zip64
            boolean isZip64 = entry.compressedSize == 0xFFFFFFFFL
                    || entry.size == 0xFFFFFFFFL;
            // 0xFFFFFFFF in a 32-bit size field means the real sizes are in the ZIP64 extra field.
            entry.parseExtra(extra, isZip64);
        }

        return entry;
    }

    private void ensureOpen() throws IOException {
        if (closed) {
            throw new IOException("Stream has been closed.");
        }
    }

    /*
     * Read the entry name from the local ZIP File Header
     */
    private ZipEntry2 readName() throws IOException {
        int len = ZipUtils.readUnsignedShort(headerBuffer, 26);  // entry name len field
        // Doubles until the name fits; a length of 600 grows the buffer from 256 to 512 to 1024.
        if (len > nameBuffer.length) {
            do {
                nameBuffer = new byte[nameBuffer.length * 2];
            } while (len > nameBuffer.length);
        }

        readFully(nameBuffer, 0, len);

        String entryName;
        boolean isUTF8 = (flags & 0x800) != 0;

        if (isUTF8) {
            entryName = new String(nameBuffer, 0, len, Charset.forName("UTF-8"));
        } else {
            // Without flag 0x800, the platform default charset decodes the name.
            entryName = new String(nameBuffer, 0, len);
        }

        return new ZipEntry2(entryName);
    }

    /**
     * Reads the next ZIP file entry and positions the stream at the beginning of the entry data.
     *
     * @return the next ZIP file entry, or null if there are no more entries
     */
    public ZipEntry2 getNextEntry() throws IOException {
        ensureOpen();
        if (this.currentEntry != null) {
            closeEntry(); // close previous entry
        }

        // Resets the inflater counters so the size checks cover only this entry.
        inf.reset();

        currentEntry = readLocalHeader();
        if (currentEntry == null) {
            return null; // reach stream end.
        }

        // Other methods leave remaining as it was, and read then throws for them.
        switch (currentEntry.method) {
            case 8:   // deflated-compressed data
            case 0:   // uncompressed data
            {
                remaining = currentEntry.size;
                break;
            }
            default:
                break;
        }

        entryEnded = false;
        return this.currentEntry;
    }

    @Override
    public int available() throws IOException {
        ensureOpen();
        // Returns 1 or 0, not a byte count.
        return !entryEnded && (currentEntry == null || remaining != 0) ? 1 : 0;
    }

    /**
     * Closes the input stream.
     */
    @Override
    public void close() throws IOException {
        if (!closed) {
            super.close();
            closed = true;
        }
    }

    /**
     * Closes the current ZIP entry and positions the stream for reading the next entry.
     */
    public void closeEntry() throws IOException {
        ensureOpen();
        // Draining through read consumes the data descriptor and runs the size checks.
        while (read(headerBuffer, 0, headerBuffer.length) != -1) {
        }
        entryEnded = true;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        ensureOpen();

        if (off < 0 || len < 0 || off > b.length - len) {
            throw new IndexOutOfBoundsException();
        }

        if (len == 0) {
            return 0;
        }

        if (currentEntry == null) {
            return -1;
        }

        int n = -1;

        switch (currentEntry.method) {
            case 8: {   // deflated
                n = super.read(b, off, len);
                if (n == -1) {
                    readDataDescriptor(currentEntry);
                    entryEnded = true;
                    currentEntry = null;
                } else {
                    remaining -= n;
                }
                break;
            }
            case 0: {   // stored
                // A stored entry reports its end only on the call after remaining reaches 0.
                if (remaining <= 0) {
                    entryEnded = true;
                    currentEntry = null;
                    break;
                }

                // Caps the read so the next entry's header is not consumed as data.
                if (len > remaining) {
                    len = (int) remaining;
                }

                n = in.read(b, off, len);

                if (n == -1) {
                    throw new ZipException("length == -1, but is unexpected EOF");
                } else {
                    remaining -= n;
                }

                break;
            }
            default: {
                throw new ZipException(currentEntry.method + " (method number) is not supported");
            }
        }
        return n;
    }

    /**
     * Skips specified number of bytes in the current ZIP entry.
     *
     * @param n the number of bytes to skip
     * @return the actual number of bytes skipped
     * @throws IOException       if an I/O error has occurred
     * @throws IllegalArgumentException if {@code n < 0}
     */
    @Override
    public long skip(long n) throws IOException {
        if (n < 0) {
            throw new IllegalArgumentException("skip length is illegal, n = " + n);
        }

        ensureOpen();

        // Skips at most Integer.MAX_VALUE bytes per call. headerBuffer serves as scratch space; it
        // is refilled before the next header is parsed.
        int total = (int) Math.min(n, Integer.MAX_VALUE);
        int cnt = 0;
        while (cnt < total) {
            int len = total - cnt;
            if (len > headerBuffer.length) {
                len = headerBuffer.length;
            }

            len = read(headerBuffer, 0, len);
            if (len == -1) {
                entryEnded = true;
                break;
            }
            cnt += len;
        }

        return cnt;
    }

}
