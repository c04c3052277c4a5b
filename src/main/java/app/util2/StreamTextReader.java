/*
 * Reads a whole stream into a UTF-8 string, unzipping it first when its first two bytes match the
 * gzip header; any exception leaves the result null.
 */
package app.util2;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class StreamTextReader {
    public static String readText(InputStream in) {
        String result = null;
        BufferedInputStream bufferStream = null;
        InputStreamReader reader = null;
        try {
            bufferStream = new BufferedInputStream(in);
            // Marking before the peek and resetting after it puts the two header bytes back, so
            // the GZIPInputStream or the plain reader sees the stream from its start.
            bufferStream.mark(2);
            byte tmpData[] = new byte[2];
            int count = bufferStream.read(tmpData);

            bufferStream.reset();
            // An empty stream (count -1) never matches and is read as plain text. A one-byte read
            // also never matches, because it leaves the second byte 0.
            int head = readUnsignedShort(tmpData);
            // 0x1f8b: gzip header bytes in reading order
            InputStream realStream = (count == -1 || head != 8075)
                    ? bufferStream : new GZIPInputStream(bufferStream);
            reader = new InputStreamReader(realStream, "utf-8");
            char[] cache = new char[100];
            StringBuffer sb= new StringBuffer();
            int len;
            // Reads in 100-character chunks until the end of the stream.
            while ((len = reader.read(cache)) > 0) {
                sb.append(cache, 0, len);
            }
            result = sb.toString();
            bufferStream.close();
            reader.close();
            realStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing again in finally covers the exception path; closeQuietly ignores an
            // IOException from a stream that is already closed.
            closeQuietly(reader);
            closeQuietly(bufferStream);
        }
        return result;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private static int readUnsignedShort(byte[] b) {
        // Combines two bytes big-endian, e.g. 0x1f and 0x8b give 0x1f8b. The first byte is not
        // masked, so a value of 0x80 or above yields a negative int.
        return (b[0] << 8) | (b[1] & 0xff);
    }
}
