/*
 * Feeds Netty a zip-formatted stream of files polled one at a time from MultithreadedManager, in
 * chunks of about 1 MiB. For each file, ZipOutputStream2 writes only the entry header into
 * headBuffer; readChunk copies those header bytes into the chunk and then copies the file's raw
 * bytes straight from its stream, outside the zip stream. currentFile and headerPending carry the
 * position between calls: a null currentFile means the next path must be polled, and headerPending
 * means the next write is a header.
 */
package app.transfer2;

import android.text.TextUtils;

import app.log.AppLog;
import app.transfer.MultithreadedManager;
import lordenex.ZipEntry2;
import lordenex.ZipOutputStream2;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.stream.ChunkedInput;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class CompressedFileInput implements ChunkedInput<ByteBuf> {
    private final int maxChunkSize = 1048576;

    private final ChunkBuffer headBuffer;
    private final ZipOutputStream2 zipOutput;
    private ChunkedFile currentFile;
    private String currentPath;
    private TransferListener listener = null;
    private InputStream currentStream;
    private long remainingBytes;
    private boolean headerPending;
    private boolean endOfInput = false;
    private boolean sameVendorReceiver = false;

    private final int headerBufferSize = 10 * 1024;


    /**
     * Polls the first path immediately; an empty queue marks the input ended before any chunk is
     * read, though onStart still fires.
     */
    public CompressedFileInput(TransferListener transferListener,
                               int fileCount, boolean isSameVendorReceiver) {
        headBuffer = new ChunkBuffer(headerBufferSize);
        zipOutput = new ZipOutputStream2(headBuffer);
        headerPending = true;
        listener = transferListener;
        currentPath = MultithreadedManager.pollFile();

        if (listener != null) {
            listener.onStart();
        }

        if (TextUtils.isEmpty(currentPath)) {
            endOfInput = true;
        } else {
            currentFile = new ChunkedFile(currentPath);
        }

        sameVendorReceiver = isSameVendorReceiver;
        AppLog.info("ChunkedCompressFiles", "is receiver acme = " + isSameVendorReceiver);
    }


    /**
     * Reads the stream to its end to get the CRC-32 and then closes it, so it needs a stream of
     * its own rather than the one the file data is copied from.
     */
    private static long computeCrc(InputStream ins) throws IOException {
        BufferedInputStream bufferInput = null;
        try {
            bufferInput = new BufferedInputStream(ins);
            CRC32 crc = new CRC32();
            byte[] buff = new byte[8192];
            int len = -1;
            while ((len = bufferInput.read(buff)) != -1) {
                crc.update(buff, 0, len);
            }

            return crc.getValue();
        } finally {
            if (null != bufferInput) {
                bufferInput.close();
            }
        }
    }

    /**
     * Fills one buffer until it holds maxChunkSize bytes, the queue is empty, or a newly polled
     * file is unreadable; the last two cases return a shorter, possibly empty, buffer.
     */
    @Override
    public ByteBuf readChunk(ChannelHandlerContext ctx) throws Exception {
        ByteBuf buff = ctx.alloc().buffer(maxChunkSize);
        int hasChunkedSize = 0;

        while (hasChunkedSize < maxChunkSize) {
            // A new path is needed when the last file finished and currentFile was cleared, or
            // when a file still waiting for its header cannot be read; that file's stream is
            // closed and it is skipped.
            if (null == currentFile || (headerPending && !currentFile.isReadable())) {
                if (null != currentFile && null != currentFile.getStream()) {
                    currentFile.getStream().close();
                }
                currentPath = MultithreadedManager.pollFile();
                if (TextUtils.isEmpty(currentPath)) {
                    endOfInput = true;
                    AppLog.warn("ChunkedCompressFiles", " bEndOfInput = true ");
                    break;
                }

                AppLog.info("ChunkedCompressFiles", "ChunkedMediaFiles bHasNext = true");

                currentFile = new ChunkedFile(currentPath);
                // Ends this chunk at an unreadable file; on the next call the check above finds it
                // with headerPending set and moves past it.
                if (!currentFile.isReadable()) {
                    break;
                }
                headerPending = true;
            }

            // If the header is already sent but the file is no longer readable, for example
            // because it was deleted, the entry cannot be completed and the transfer aborts.
            if (!currentFile.isReadable() && !headerPending) {
                if (listener != null) {
                    listener.onAbort();
                }
                throw new Exception("File not end up: currentFile "
                        + currentFile.getPath() + " error !");
            }

            if (headerPending) {
                headerPending = false;

                String path = currentFile.getPath();
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }
                ZipEntry2 zipEntry2 = new ZipEntry2(path, currentFile.getSize());
                long lastModified = currentFile.getLastModified();
                // The modification time goes into the extra field as decimal UTF-8 text; 0, as for
                // URIs, is left out.
                if (lastModified != 0) {
                    zipEntry2.setExtra(Long.toString(lastModified).getBytes("UTF-8"));
                }

                // the CRC is only computed for receivers that need it
                if (!this.sameVendorReceiver) {
                    zipEntry2.setCrc(computeCrc(currentFile.openStream()));
                }

                zipOutput.putNextEntry(zipEntry2);

                // putNextEntry left the header in headBuffer, and a header can overshoot the
                // chunk: with 1,048,300 bytes already written and a 400-byte header, capacity
                // grows to 1,048,700.
                int headLength = headBuffer.getCount();
                hasChunkedSize += headLength;
                if (hasChunkedSize > maxChunkSize) {
                    buff.capacity(hasChunkedSize);
                }

                buff.writeBytes(headBuffer.getBuffer(), 0, headLength);
                headBuffer.reset();

                currentStream = currentFile.getStream();
                remainingBytes = currentFile.getSize();

                AppLog.info("ChunkedCompressFiles", "headLength = " + headLength
                        + ", remainFileLength = " + remainingBytes);
            }

            if (!headerPending) {
                if (hasChunkedSize >= maxChunkSize) {
                    break;
                }

                // Sizes above Integer.MAX_VALUE are capped for this read only. With 200 header
                // bytes and 5,000,000 bytes left, chunkSize = min(1,048,376, 5,000,000) =
                // 1,048,376.
                int remain = (int) (remainingBytes > Integer.MAX_VALUE ? Integer.MAX_VALUE
                        : remainingBytes);
                int chunkSize = Math.min(maxChunkSize - hasChunkedSize, remain);
                try {
                    // The stream may return fewer bytes than asked, and the loop then reads again;
                    // -1 means the stream ended before the size taken at construction.
                    int readSize = buff.writeBytes(currentStream, chunkSize);
                    if (readSize < 0) {
                        throw new IOException("File data ended before its reported size: "
                                + currentFile.getPath());
                    }
                    remainingBytes -= readSize;
                    hasChunkedSize += readSize;
                    AppLog.info("ChunkedCompressFiles",
                            "chunkSize = " + chunkSize
                                    + ", readSize = " + readSize
                                    + ", hasChunkedSize = " + hasChunkedSize
                                    + ", remainFileLength = " + remainingBytes);
                    if (listener != null) {
                        listener.onProgress(readSize);
                    }

                    if (remainingBytes <= 0) {
                        headerPending = true;

                        if (null != currentStream) {
                            currentStream.close();
                            currentStream = null;
                        }

                        if (listener != null) {
                            listener.onFileComplete(currentFile);
                        }

                        currentFile = null;
                        AppLog.info("ChunkedCompressFiles", "next");
                    }
                } catch (Exception e) {
                    AppLog.error("ChunkedCompressFiles", "readChunk error", e);
                    AppLog.warn("ChunkedCompressFiles", "buff.release()");
                    buff.release();
                    buff = null;
                    endOfInput = true;
                    throw e;
                }
            }
        }
        AppLog.info("ChunkedCompressFiles", "return hasChunkedSize=" + hasChunkedSize);
        return buff;
    }

    @Override
    public boolean isEndOfInput() {
        return endOfInput;
    }

    /**
     * Closes the zip stream and whichever file stream is open: the body stream once data has
     * started, otherwise the stream of a file still waiting for its header. onAbort fires whenever
     * a listener is still set, and clearing the listener stops a second notice.
     */
    @Override
    public void close() {
        AppLog.info("ChunkedCompressFiles", "close start");

        if (null != zipOutput) {
            try {
                zipOutput.close();
            } catch (IOException e) {
                AppLog.error("ChunkedCompressFiles", "close EsZipOutputStream failed", e);
            }
        }

        if (null != currentStream) {
            try {
                currentStream.close();
            } catch (IOException e) {
                AppLog.error("ChunkedCompressFiles", "close fileInputStream failed", e);
            }
        } else if (null != currentFile) {
            try {
                InputStream pending = currentFile.getStream();
                if (null != pending) {
                    pending.close();
                }
            } catch (IOException e) {
                AppLog.error("ChunkedCompressFiles", "close fileInputStream failed", e);
            }
        }

        if (listener != null) {
            listener.onAbort();
            listener = null;
        }
    }
}
