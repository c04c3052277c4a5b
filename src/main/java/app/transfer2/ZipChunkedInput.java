/*
 * Builds an uncompressed (STORED) zip archive from a fixed list of paths and hands it to Netty
 * chunk by chunk. Each readChunk writes entries through ChunkedZipOutputStream into zipBuffer
 * until the buffer holds at least 160 KiB or the list is done. It then copies the buffered bytes
 * into a ByteBuf and resets the buffer. pathIndex, currentFile and entryPending carry the position
 * between calls, and the open entry's CRC builds up as its bytes pass through.
 */
package app.transfer2;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.stream.ChunkedInput;

import app.log.AppLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipChunkedInput implements ChunkedInput<ByteBuf> {

    /**
     * A loop pass starts only while fewer bytes than this are buffered, and one read adds up to
     * readBufferSize, so a chunk can reach about 160 KiB plus 400 KiB.
     */
    private final int zipBufferLimit = 160 * 1024;
    private final int readBufferSize = 400 * 1024;

    private final ChunkBuffer zipBuffer;
    private final ChunkedZipOutputStream zipStream;
    private byte[] readBuffer;
    private BufferedInputStream entryStream = null;
    private boolean entryPending;

    CRC32 crc;
    ZipEntry currentEntry;
    private boolean finished = false;
    private long bytesWritten = 0;
    private boolean hasMoreFiles = false;

    private ArrayList<String> paths = new ArrayList<String>();
    private int pathIndex = 0;

    private String currentPath;
    private ChunkedFile currentFile;

    private TransferListener listener = null;


    /**
     * Copies the queue into a list, so later queue changes are not seen, and opens the first file
     * at once.
     */
    public ZipChunkedInput(TransferListener listener, ConcurrentLinkedQueue<String> paths) {

        zipBuffer = new ChunkBuffer(zipBufferLimit);

        zipStream = new ChunkedZipOutputStream(zipBuffer);

        readBuffer = new byte[readBufferSize];
        entryStream = null;
        entryPending = true;
        finished = false;
        bytesWritten = 0;
        hasMoreFiles = false;
        crc = new CRC32();
        currentEntry = null;
        this.listener = listener;

        if (listener != null) {
            listener.onStart();
        }

        this.paths.addAll(paths);

        if (this.paths.size() > 0) {
            hasMoreFiles = true;
            currentPath = this.paths.get(pathIndex);
            currentFile = new ChunkedFile(currentPath);
            pathIndex++;
        } else {
            hasMoreFiles = false;
        }
        bytesWritten = 0;
        // STORED with no compression means file bytes enter the archive unchanged.
        zipStream.setMethod(ZipOutputStream.STORED);
        zipStream.setLevel(Deflater.NO_COMPRESSION);
        zipStream.setLevel(Deflater.NO_COMPRESSION);
    }

    @Override
    public ByteBuf readChunk(ChannelHandlerContext ctx) throws Exception {

        while (zipBuffer.size() < zipBufferLimit) {
            if (null != currentFile && currentFile.isReadable()) {
                if (entryPending) {
                    String path = currentFile.getPath();
                    if (path.startsWith("/")) {
                        path = path.substring(1);
                    }
                    currentEntry = new ZipEntry(path);

                    // ZipOutputStream rejects a STORED entry unless size, compressed size and CRC
                    // are set before putNextEntry; the placeholder CRC is replaced with the real
                    // one before closeEntry, which checks the entry against the bytes written.
                    long sz = currentFile.getSize();
                    currentEntry.setCompressedSize(sz);
                    currentEntry.setSize(sz);
                    currentEntry.setCrc(0);
                    crc.reset();
                    currentEntry.setMethod(ZipEntry.STORED);

                    zipStream.putNextEntry(currentEntry);

                    entryStream = new BufferedInputStream(currentFile.getStream());
                    entryPending = false;
                }

                int len = entryStream.read(readBuffer);
                if (len != -1) {
                    crc.update(readBuffer, 0, len);
                    zipStream.write(readBuffer, 0, len);

                    bytesWritten += len;
                    if (null != listener) {
                        listener.onProgress(len);
                    }
                } else {
                    entryPending = true;
                    entryStream.close();
                    entryStream = null;
                    currentEntry.setCrc(crc.getValue());
                    zipStream.closeEntry();
                    if (null != listener) {
                        listener.onFileComplete(currentFile);
                    }

                    if (pathIndex >= paths.size()) {
                        hasMoreFiles = false;
                    } else {
                        currentPath = paths.get(pathIndex);
                        currentFile = new ChunkedFile(currentPath);
                        pathIndex++;
                    }
                }
            } else {
                // An unreadable file whose entry is already open means the archive cannot be
                // completed, so the listener is aborted and the read fails; an unreadable file not
                // yet started is skipped.
                if (!entryPending) {
                    if (null != listener) {
                        listener.onAbort();
                        listener = null;
                    }
                    AppLog.error("ChunkedCompressFilesPC", "File not end up: " + currentPath);
                    throw new Exception("File not end up:" + currentPath);
                }
                entryPending = true;
                if (pathIndex >= paths.size()) {
                    hasMoreFiles = false;
                } else {
                    currentPath = paths.get(pathIndex);
                    currentFile = new ChunkedFile(currentPath);
                    pathIndex++;
                }
            }

            // Writes the archive's closing records into zipBuffer and ends the deflater; with an
            // empty path list no entry was written, and any exception from finish is only logged.
            if (!hasMoreFiles) {
                try {
                    zipStream.finish();
                } catch (Exception e) {
                    AppLog.error("ChunkedCompressFilesPC", "no entry");
                }
                zipStream.release();
                finished = true;
                zipStream.flush();
                break;
            }
        }

        zipStream.flush();

        // Reports the running byte total for the whole archive, not for a single file, after every
        // chunk.
        if (null != listener) {
            listener.onFileComplete(bytesWritten);
        }
        ByteBuf res = ctx.alloc().buffer(zipBuffer.getCount());

        res.writeBytes(zipBuffer.getBuffer(), 0, zipBuffer.getCount());
        zipBuffer.reset();
        return res;
    }

    @Override
    public boolean isEndOfInput() {
        return finished;
    }

    /**
     * Closes the open entry's reader and the wrapped buffer without finishing the archive, then
     * sends onAbort if a listener is still set.
     */
    @Override
    public void close() {

        if (null != entryStream) {
            try {
                entryStream.close();
            } catch (IOException e) {
                AppLog.error("ChunkedCompressFilesPC", "close bufferInput failed", e);
            }
        }

        if (null != zipStream) {
            try {
                zipStream.close();
            } catch (IOException e) {
                AppLog.error("ChunkedCompressFilesPC", "close ChunkedZipOutputStream failed", e);
            }
        }

        if (listener != null) {
            listener.onAbort();
            listener = null;
        }
    }
}
