/*
 * Writes a ZIP stream entry by entry. putNextEntry validates an entry, records its offset and
 * emits a local file header, and write then passes that entry's bytes straight to the underlying
 * stream. Every write helper adds to bytesWritten. entryStart, set at the end of each header, and
 * bytesWritten together limit an entry's data to its declared size. Names are kept in a set to
 * reject duplicates. Headers switch to the ZIP64 layout when either size reaches 0xFFFFFFFF, and a
 * 0x4000 extra field carries the entry's time and comment.
 */
package lordenex;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Vector;
import java.util.zip.ZipException;

/**
 * Writes ZIP local headers followed by the entry data.
 */
public class ZipOutputStream2 extends FilterOutputStream {
    /**
     * One record per entry, in putNextEntry order, pairing the entry with the offset where its
     * local header begins.
     */
    private final Vector<EntryRecord> entries = new Vector<>();
    /**
     * Set.add returning false is what rejects a duplicate name.
     */
    private final HashSet<String> names = new HashSet<>();
    private long bytesWritten = 0;
    /**
     * bytesWritten right after the current header, so bytesWritten - entryStart is the data
     * written for this entry.
     */
    private long entryStart = 0;
    private ZipEntry2 currentEntry;
    private boolean closed = false;

    public ZipOutputStream2(OutputStream out) {
        super(out);
    }

    private void writeByte(int b) throws IOException {
        out.write(b & 0xFF);
        bytesWritten += 1;
    }

    private void writeBytes(byte[] value, int offset, int count) throws IOException {
        out.write(value, offset, count);
        bytesWritten += count;
    }

    /**
     * Low 32 bits, little-endian: 0x04034b50 goes out as 50 4b 03 04.
     */
    private void writeIntLE(long value) throws IOException {
        OutputStream out = this.out;
        out.write((int) ((value) & 0xffL));
        out.write((int) ((value >> 8) & 0xffL));
        out.write((int) ((value >> 16) & 0xffL));
        out.write((int) ((value >> 24) & 0xffL));
        bytesWritten += 4;
    }

    private void writeLocalHeader(ZipEntry2 entry, boolean isZip64) throws IOException {
        // local file header signature
        writeIntLE(0x04034b50L);

        // version && flags && compression flags
        writeVersion(isZip64);

        // This fills the general-purpose flag slot; the entry's default 2048 (0x800) sets the bit
        // that ZipInputStream checks to decode the name as UTF-8, matching the UTF-8 name bytes
        // written below.
        writeShortLE(entry.versionNeeded);
        writeShortLE(entry.method);
        writeIntLE(entry.time);
        writeIntLE(entry.crc);

        // calc the struct size of zip entry
        int extraSz = (entry.extra == null ? 0 : entry.extra.length);

        if (isZip64) {
            // Both 32-bit size slots hold 0xFFFFFFFF and the real sizes go in the 0x0001 extra
            // field; its 20 bytes are a 4-byte header plus two 8-byte sizes.
            writeIntLE(0xFFFFFFFFL);
            writeIntLE(0xFFFFFFFFL);
            extraSz += 8 * 2 + 4;  // 4 is id + size (2, 2)
        } else {
            writeIntLE(entry.compressedSize);
            writeIntLE(entry.size);
        }

        byte[] encodedName = entry.name.getBytes(Charset.forName("UTF-8"));
        writeShortLE(encodedName.length);

        // extra time && comment
        int extraTimeSz = 0;
        int extraFlags = 0;
        byte[] commentBytes = null;

        if (entry.extraTime != -1) {
            extraTimeSz += 8;  // eight bytes for the time
            extraFlags |= 1;
        }

        if (entry.comment != null && (commentBytes = entry.comment.getBytes(Charset.forName("UTF-8"))) != null) {
            extraTimeSz += 2;  // comment size field
            extraTimeSz += commentBytes.length;
            extraFlags |= 2;
        }

        if (extraFlags != 0) {
            extraSz += 4 + extraTimeSz + 1;  // 4，比如ID和size，然后就是含有的时间
            if (extraSz > 0xFFFF) {
                throw new IOException("extra length is " + extraSz + ", more than 0xFFFF.");
            }
        }

        // This length must match what follows the name: the ZIP64 field, then the 0x4000 field,
        // then the raw entry.extra.
        writeShortLE(extraSz);
        writeBytes(encodedName, 0, encodedName.length);

        // zip64
        if (isZip64) {
            writeShortLE(1);
            writeShortLE(16);
            // Uncompressed size first, then compressed, the order ZipEntry2.parseExtra reads them
            // back in.
            writeLongLE(entry.size);
            writeLongLE(entry.compressedSize);
        }

        if (extraFlags != 0) {
            writeShortLE(0x4000);
            // Counts the flag byte plus the time and comment bytes.
            writeShortLE(extraTimeSz + 1);
            writeByte(extraFlags);

            if (entry.extraTime != -1) {
                writeLongLE(entry.extraTime);
            }

            if (entry.comment != null && commentBytes != null) {
                writeShortLE(commentBytes.length);
                writeBytes(commentBytes, 0, commentBytes.length);
            }
        }

        if (entry.extra != null) {
            writeBytes(entry.extra, 0, entry.extra.length);
        }

        // Set last so the header's own bytes do not count against the entry's size.
        entryStart = bytesWritten;
    }

    private void writeLongLE(long value) throws IOException {
        OutputStream out = this.out;
        out.write((int) value & 0xFF);
        out.write((int) (value >> (8)) & 0xFF);
        out.write((int) (value >> (8 * 2)) & 0xFF);
        out.write((int) (value >> (8 * 3)) & 0xFF);
        out.write((int) (value >> (8 * 4)) & 0xFF);
        out.write((int) (value >> (8 * 5)) & 0xFF);
        out.write((int) (value >> (8 * 6)) & 0xFF);
        out.write((int) (value >> (8 * 7)) & 0xFF);
        bytesWritten += 8;
    }

    private void writeShortLE(int value) throws IOException {
        OutputStream out = this.out;
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
        bytesWritten += 2;
    }

    private void writeVersion(boolean isZIP64) throws IOException {
        writeShortLE(isZIP64 ? 45 : 10);
    }

    private void ensureOpen() throws IOException {
        if (closed) {
            throw new IOException("Stream has been closed unfortunately.");
        }
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            super.close();
            closed = true;
        }
    }

    public void closeEntry() throws IOException {
        ensureOpen();
        if (currentEntry != null) {
            // Nothing is written here; write fails after this until putNextEntry is called.
            currentEntry = null;
        }
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int count) throws IOException {
        ensureOpen();
        if (offset < 0 || count < 0 || offset > buffer.length - count) {
            throw new IndexOutOfBoundsException();
        }

        if (count == 0) return;

        final ZipEntry2 currentEntry = this.currentEntry;
        if (currentEntry == null) {
            throw new ZipException("current entry is null when write some bytes.");
        }

        // Example: with size 10 and 8 bytes already written, a 3-byte write gives 11 > 10 and
        // throws before anything reaches out.
        bytesWritten += count;
        if (bytesWritten - entryStart > currentEntry.size) {
            throw new ZipException("try to write in more bytes than the size of entry.");
        }

        out.write(buffer, offset, count);
    }

    public void putNextEntry(ZipEntry2 entry) throws IOException {
        ensureOpen();
        if (currentEntry != null) {
            closeEntry(); // close previous entry
        }

        // -1 is ZipEntry2's unset default; the size is needed for the header and for the overflow
        // check in write.
        if (entry.size == -1) {
            throw new ZipException("entry should init the size.");
        }

        // check have a same name compressed
        if (!names.add(entry.name)) {
            throw new ZipException("the special entry by name has been zipped, entry: " + entry.name);
        }

        if (entry.time == -1) {
            entry.setTime(System.currentTimeMillis());
        }

        currentEntry = entry;
        // Taken before the header is written, so the offset points at its signature.
        entries.add(new EntryRecord(currentEntry, bytesWritten));
        // Example: a 5 GB entry exceeds 0xFFFFFFFF and gets the ZIP64 header with version 45
        // instead of 10.
        boolean isZIP64 = currentEntry.compressedSize >= 0xFFFFFFFFL
                || currentEntry.size >= 0xFFFFFFFFL;
        writeLocalHeader(currentEntry, isZIP64);
    }

    private static class EntryRecord {
        final ZipEntry2 entry;
        final long offset;

        public EntryRecord(ZipEntry2 entry, long offset) {
            this.entry = entry;
            this.offset = offset;
        }
    }

}
