package lordenex;

import java.nio.charset.Charset;
import java.util.Objects;

public class ZipEntry2 implements Cloneable {
    String name;
    /**
     * -1 marks time, size and compressedSize as unset.
     */
    long time = -1;
    long crc = 0;
    long size = -1;
    long compressedSize = -1;
    int method = 0;
    /**
     * Written into the general purpose flag slot of the local header. Bit 0x800 marks the name as
     * UTF-8, which is how names are encoded on write.
     */
    int versionNeeded = 2048;  // not only version, but some flags. 0000 1000 0000 0000
    byte[] extra;
    long extraTime = -1;
    String comment;

    protected ZipEntry2(String name) {
        Objects.requireNonNull(name, "entry name should not is null.");

        // The header stores the name length in two bytes, so the UTF-8 form may not exceed 65535
        // bytes.
        if (name.getBytes(Charset.forName("UTF-8")).length > 0xFFFF) {
            throw new IllegalArgumentException(name
                    + ", the entry name length after coding by UTF-8 should not more than 65535" +
                    ", and now the length is :" + name.getBytes(Charset.forName("UTF-8")).length);
        }

        this.name = name;
    }

    public ZipEntry2(String name, long size) {
        this(name);
        this.compressedSize = size;
        this.size = size;
    }

    /**
     * Maps a byte to 0..255, e.g. -1 becomes 255.
     */
    public static int toUnsignedInt(byte value) {
        return value & 0xff;
    }

    public long getCompressedSize() {
        return compressedSize;
    }

    public byte[] getExtra() {
        return extra;
    }

    public long getExtraTime() {
        return extraTime;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    /**
     * time is held in extended DOS form; -1 means unset and is returned unchanged.
     */
    public long getTime() {
        return time != -1 ? ZipUtils.extendedDosToMillis(time) : -1;
    }

    public boolean isDirectory() {
        return this.name.endsWith("/");
    }

    public void setCrc(long crc) {

        // A CRC-32 is an unsigned 32-bit value, held here in a long.
        if (crc < 0 || crc > 0xFFFFFFFFL) {
            throw new IllegalArgumentException("entry crc-32 is invalid!, crc = " + crc);
        }

        this.crc = crc;
    }

    public void setExtra(byte[] extra) {
        parseExtra(extra, false);
    }

    /**
     * Sets the extra field and parses the fields known here: the ZIP64 sizes (0x0001, only when
     * isZip64Central is set) and the time/comment field (0x4000).
     */
    void parseExtra(byte[] extra, boolean isZip64Central) {
        if (extra == null) {
            this.extra = extra;
            return;
        }

        if (extra.length > 0xFFFF) {
            throw new IllegalArgumentException("the length of entry extra should less than 65535, and now extra field length is "
                    + extra.length);
        }

        // 0 - 3 is the header ( 2 bytes - id, 2 bytes - size )
        for (int off = 0, len = extra.length; off + 4 < len; ) {
            int field_id = ZipUtils.readUnsignedShort(extra, off);
            int field_len = ZipUtils.readUnsignedShort(extra, off + 2);
            int data = off + 4;

            // to next
            off = data + field_len;

            // A field that runs past the array ends parsing. Fields before it are kept, and the
            // whole array is still stored.
            if (off > len) {
                // bad length
                break;
            }

            switch (field_id) {
                /* ZIP64 extra
                 * Stores the uncompressed and compressed sizes of the file, in that order.
                 * Each of these fields is eight bytes long.
                 */
                case 0x0001: {
                    if (isZip64Central && field_len >= 16) {
                        this.size = ZipUtils.readLong(extra, data);
                        this.compressedSize = ZipUtils.readLong(extra, data + 8);
                    }

                    break;
                }
                /* one flags byte, then the time (flag 1) and a comment (flag 2) */
                case 0x4000: {
                    int flags = toUnsignedInt(extra[data]);
                    int pos = 1;

                    // The time needs the flag byte plus 8 bytes, so field_len must be at least 9.
                    // For example, flags 3 with a time and a 2-byte comment give field_len 1 + 8 +
                    // 2 + 2 = 13.
                    if ((flags & 1) != 0 && (9 <= field_len)) {
                        this.extraTime = ZipUtils.readLong(extra, data + 1);
                        pos = 9;
                    }

                    // utf-8 encode of comment
                    if ((flags & 2) != 0 && pos + 2 <= field_len) {
                        int clen = ZipUtils.readUnsignedShort(extra, data + pos);

                        if (clen >= 0 && pos + 2 + clen <= field_len) {
                            this.comment = new String(extra, data + pos + 2, clen, Charset.forName("UTF-8"));
                        }
                    }

                    break;
                }
                default:
                    // just skip
            }
        }

        this.extra = extra;
    }


    /**
     * Stores the given time converted to the extended DOS format.
     */
    public void setTime(long time) {
        this.time = ZipUtils.toExtendedDosTime(time);
    }

    @Override
    public String toString() {
        return getName();
    }

}
