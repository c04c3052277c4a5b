/*
 * Streams a list of file paths and content URIs to Netty as one zip archive, produced chunk by
 * chunk. The constructor copies the queue and opens the first source. Each readChunk call copies
 * source bytes through a ChunkedZipOutputStream into a reusable in-memory sink until about
 * CHUNK_SIZE bytes are pending or every source is done. It then hands the pending bytes over as a
 * ByteBuf and empties the sink. Progress callbacks fire as bytes are read, as entries close and
 * when the stream closes.
 */
package com.vivo.share.transfer.chunkedstream;

import log.Logger;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.stream.ChunkedInput;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

public class ChunkedCompressFiles implements ChunkedInput<ByteBuf> {

    private static final String TAG = "ChunkedCompressFiles";

    /**
     * Target size of one emitted chunk, 163840 bytes; readChunk keeps filling the sink until the
     * pending output reaches it.
     */
    private final int CHUNK_SIZE = 160 * 1024;
    /**
     * Read buffer of 409600 bytes. One read can exceed CHUNK_SIZE and the size check runs only
     * between reads, so a chunk is not capped at CHUNK_SIZE.
     */
    private final int BUFFER_SIZE = 400 * 1024;

    private ArrayList<String> filePathList = new ArrayList<>();
    private int currentIndex = 0;

    private String currentFilePath;
    private ChunkedFile currentFile;

    private ChunkHandler.Progress handler = null;

    /**
     * Shared sink of the zip stream; readChunk drains it into a ByteBuf and resets it, so one
     * archive is spread across consecutive chunks.
     */
    private final ByteArrayOutputStreamWithoutCopy os = new ByteArrayOutputStreamWithoutCopy(CHUNK_SIZE);
    private final ChunkedZipOutputStream out = new ChunkedZipOutputStream(os);
    private byte[] bytes = new byte[BUFFER_SIZE];
    private BufferedInputStream bufferInput = null;
    //标记下是不是一个新文件
    private boolean bNewFile = true;
    /**
     * Set only after the zip trailer is written; Netty's chunked writer stops asking for chunks
     * once this is true.
     */
    private boolean bEndOfInput = false;

    /**
     * Despite the name, it sums the raw bytes read from the sources, not the zip output; the total
     * is reported through onEntryFinish after every chunk.
     */
    private long compressedSize = 0;    //要统计压缩后的大小，
    /**
     * True while another source remains; once it is false, the current loop pass finishes the
     * archive.
     */
    private boolean bHasNext = false;
    CRC32 crc32 = new CRC32();
    ZipEntry entry = null;

    /**
     * onStart fires before the queue is copied, and later changes to the queue are not seen. An
     * empty queue leaves currentFile null, so the first readChunk goes straight to finishing the
     * archive.
     */
    public ChunkedCompressFiles(ChunkHandler.Progress progress, ConcurrentLinkedQueue<String> fileQueue) {
        handler = progress;
        if(handler != null) {
            handler.onStart();
        }

        filePathList.addAll(fileQueue);
        if(filePathList.size() > 0) {
            bHasNext = true;
            currentFilePath = filePathList.get(currentIndex);
            currentFile = new ChunkedFile(currentFilePath);
            currentIndex ++;
        } else {
            bHasNext = false;
        }

        compressedSize = 0;
        // Level 0 makes the deflater store the data without compressing it.
        out.setLevel(0);
    }

    @Override
    public void close() {
        if (bufferInput != null) {
            try {
                bufferInput.close();
            } catch (IOException e) {
                Logger.error(TAG, "close bufferInput failed", e);
            }
        }

        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                Logger.error(TAG, "close ChunkedZipOutputStream failed", e);
            }
        }

        if(handler != null) {
            handler.onEnd();
            handler = null;
        }
    }

    @Override
    public boolean isEndOfInput()  {
        return bEndOfInput;
    }

    @Override
    public ByteBuf readChunk(ChannelHandlerContext channelHandlerContext) throws Exception {
        // Each pass either starts an entry, copies one read, ends an entry or skips a missing
        // source, and the loop repeats until the sink holds CHUNK_SIZE bytes or the archive is
        // finished.
        while (os.size() < CHUNK_SIZE) {
            if(currentFile != null && currentFile.exists()) {

                // The entry is named by the source path or by the name taken from the URI, and is
                // opened before the first read; both sizes come from ChunkedFile.length().
                if (bNewFile) {
                    String entryPath = currentFile.getAbsolutePath();
                    entry = new ZipEntry(entryPath);
                    final long length = currentFile.length();
                    entry.setCompressedSize(length);
                    entry.setSize(length);

                    out.putNextEntry(entry);
                    bufferInput = new BufferedInputStream(currentFile.getInputStream());
                    bNewFile = false;
                }

                final int read = bufferInput.read(bytes);
                // At the end of a source, its stream and zip entry are closed, the finished
                // ChunkedFile is reported, and the next path, if any, is opened.
                if (read == -1) {
                    bNewFile = true;
                    bufferInput.close();
                    bufferInput = null;
                    out.closeEntry();
                    if(handler != null) {
                        handler.onEntryFinish(currentFile);
                    }
                    if(currentIndex < filePathList.size()) {
                        currentFilePath = filePathList.get(currentIndex);
                        currentFile = new ChunkedFile(currentFilePath);
                        currentIndex ++;
                    } else {
                        bHasNext = false;
                    }
                } else {
                    out.write(bytes, 0, read);
                    compressedSize += read;
                    if (handler != null) {
                        handler.onProgress(read);
                    }
                }
            } else {
                // A source that vanishes while its entry is open cannot be completed, so onEnd is
                // sent and the transfer aborts with an exception. A source missing before it
                // starts is skipped and gets no onEntryFinish.
                if(!bNewFile) {
                    if(handler != null) {
                        handler.onEnd();
                        handler = null;
                    }
                    Logger.warn(TAG, "File not end up: " + currentFilePath);
                    throw new Exception("File not end up:" + currentFilePath);
                }
                bNewFile = true;
                if(currentIndex < filePathList.size()) {
                    currentFilePath = filePathList.get(currentIndex);
                    currentFile = new ChunkedFile(currentFilePath);
                    currentIndex ++;
                } else {
                    bHasNext = false;
                }
            }

            // The trailer is written once. A failing finish, for example with no entries at all,
            // is only logged; the deflater is then released and end of input is flagged.
            if(!bHasNext) {
                try {
                    out.finish();
                }catch (Exception e){
                    Logger.warn("ChunkedCompressFiles","no entry");
                }
                out.endDeflater();
                bEndOfInput = true;
                out.flush();
                break;
            }
        }

        out.flush();
        if (handler != null) {
            // Passes the running byte total as a Long, not a ChunkedFile, after every chunk, so
            // handlers must tell the two kinds of argument apart.
            handler.onEntryFinish(compressedSize);
        }
        // Copies exactly getLength() bytes straight from the internal buffer; reset then lets the
        // same buffer hold the next chunk.
        ByteBuf buff = channelHandlerContext.alloc().buffer(os.getLength());
        buff.writeBytes(os.getBuffer(), 0, os.getLength());
        os.reset();
        return buff;
    }

}
