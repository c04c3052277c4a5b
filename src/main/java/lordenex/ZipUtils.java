/*
 * Converts between Java millisecond times and packed DOS date-time values, and reads little-endian
 * unsigned integers from byte arrays. toExtendedDosTime stores leftover milliseconds in the upper
 * 32 bits, and extendedDosToMillis adds them back after unpacking the low bits.
 */
package lordenex;

import java.util.Date;

public class ZipUtils {
    private static long fromDosDateTime(long dosTime) {
        int year = (int) (80L + (dosTime >> 25 & 127L));
        int month = (int) (-1L + (dosTime >> 21 & 15L));
        int day = (int) (dosTime >> 16 & 31L);
        int hour = (int) (dosTime >> 11 & 31L);
        int minute = (int) (dosTime >> 5 & 63L);
        // DOS keeps seconds halved in the low 5 bits, so shifting left doubles them and odd
        // seconds come back even.
        int second = (int) ((dosTime << 1) & 62L);
        // Uses the local time zone; the 80 and minus one fit Date's 1900-based years and
        // zero-based months.
        return new Date(year, month, day, hour, minute, second).getTime();
    }

    public static long extendedDosToMillis(final long extendedDosTime) {
        return fromDosDateTime(extendedDosTime) + (extendedDosTime >> 32);
    }

    public static final int readUnsignedShort(byte[] data, int offset) {
        int b0 = data[offset] & 255;
        int b1 = data[offset + 1] & 255;
        return b1 << 8 | b0;
    }

    public static final long readUnsignedInt(byte[] data, int offset) {
        long b0 = readUnsignedShort(data, offset);
        long b1 = readUnsignedShort(data, offset + 2);
        return (b1 << 16 | b0) & 0xFFFFFFFFL;
    }

    public static final long readLong(byte[] data, int offset) {
        long i0 = readUnsignedInt(data, offset);
        long i1 = readUnsignedInt(data, offset + 4);
        // Little-endian: the second four bytes form the high half.
        return i1 << 32 | i0;
    }

    private static long toDosDateTime(long time) {
        Date date = new Date(time);
        int year = date.getYear() + 1900;
        return year < 1980 ? 2162688L : (year - 1980) << 25 | (date.getMonth() + 1) << 21 | date.getDate() << 16 | date.getHours() << 11 | date.getMinutes() << 5 | date.getSeconds() >> 1;
    }

    public static long toExtendedDosTime(long time) {
        long result = 2162688L;
        if (time < 0) {
            return 2162688L;
        }
        long dosDateTime = toDosDateTime(time);
        if (dosDateTime != 2162688L) {
            // Example: a time of 1700000003500 keeps 1500 here, the milliseconds that halved
            // seconds drop.
            result = dosDateTime + ((time % 2000) << 32);
        }
        return result;
    }
}
