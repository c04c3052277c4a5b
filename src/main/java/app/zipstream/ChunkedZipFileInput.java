/*
 * Streams a zip archive of one file or directory to Netty in chunks of about chunkSize bytes,
 * creating entries as readChunk is called. It walks the tree depth-first with parallel stacks of
 * file arrays, indices and path prefixes, stores each file uncompressed with a precomputed size
 * and CRC, and drains the buffered zip bytes into one ByteBuf per call. Entries are named by each
 * file's own name under its directory path, and a file's modification time in milliseconds goes
 * into the entry's extra field as decimal text.
 */
package app.zipstream;

import app.log.AppLog;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.stream.ChunkedInput;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ChunkedZipFileInput implements ChunkedInput<ByteBuf> {
    /**
     * readChunk stops once outputBuffer holds at least this many bytes, so a chunk can exceed it
     * by the last step's output.
     */
    private final int chunkSize = 1024 * 8;
    private final int readSize = 1024 * 2;

    private final ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream(chunkSize);
    private final ChunkedZipOutputStream zipOutput = new ChunkedZipOutputStream(outputBuffer);

    private Integer fileIndex = 0;

    /**
     * indexStack, filesStack and pathStack hold one frame per directory being walked and are
     * always pushed and popped together.
     */
    private Stack<Integer> indexStack = new Stack<Integer>();

    private File[] currentFiles = null;
    private Stack<File[]> filesStack = new Stack<File[]>();

    private String pathPrefix = null;
    private Stack<String> pathStack = new Stack<String>();

    private File currentFile;

    private BufferedInputStream currentInput = null;

    /**
     * True when the next regular file needs a new entry; false while its data is still being
     * copied across chunks.
     */
    private boolean needNewEntry = true;

    byte[] readBuffer = new byte[readSize];

    boolean finished = false;

    ChunkedProgressListener listener = null;

    /**
     * Cumulative file bytes copied, reported to onProgress after each chunk.
     */
    long bytesRead = 0;

    public ChunkedZipFileInput(String path, ChunkedProgressListener listener) {
        this.listener = listener;
        if (this.listener != null) {
            this.listener.onStart();
        }

        fileIndex = 0;
        pathPrefix = "";
        // The root is the only top-level item; a plain file yields an archive with a single entry
        // named after it.
        currentFiles = new File[]{new File(path)};

        bytesRead = 0;
    }

    /**
     * The CRC must be known before putNextEntry for a STORED entry, so each file is read once here
     * and again while copying.
     */
    private static long computeCrc(File f) throws IOException {
        CRC32 crc32 = new CRC32();
        BufferedInputStream bufferedInput = null;
        try {
            bufferedInput = new BufferedInputStream(new FileInputStream(f));
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = bufferedInput.read(buffer)) != -1) {
                crc32.update(buffer, 0, bytesRead);
            }
            return crc32.getValue();
        } finally {
            if (bufferedInput != null) {
                bufferedInput.close();
            }
        }
    }

    // Returns true once every file, including those of parent directories, has been handled.
    private boolean advanceFile() {
        // Pops frames until an unprocessed entry exists, incrementing the popped index to step
        // past the finished directory; a null or empty listing returns straight to the parent.
        while (currentFiles == null || currentFiles.length == 0 || fileIndex >= currentFiles.length) {
            if (indexStack.empty() || filesStack.empty()) {
                return true;
            }
            currentFiles = filesStack.pop();
            fileIndex = indexStack.pop();
            fileIndex += 1;
            pathPrefix = pathStack.pop();
        }
        return false;
    }

    /**
     * Each loop step skips a missing file, enters a directory, opens an entry, copies up to
     * readSize bytes or closes an entry, then advances; the loop ends at chunkSize bytes or at the
     * end of the tree.
     */
    @Override
    public ByteBuf readChunk(ChannelHandlerContext ctx) throws Exception {
        while (outputBuffer.size() < chunkSize) {
            File currentFile = currentFiles[fileIndex];
            this.currentFile = currentFile;
            if (!currentFile.exists()) {
                fileIndex += 1;
                // A file that vanishes mid-entry fails the transfer after closing the listener;
                // one missing before its entry was opened is skipped.
                if (!needNewEntry) {
                    if (this.listener != null) {
                        listener.onClose();
                    }
                    throw (new Exception("File not end up:" + pathPrefix + currentFile.getName()));
                } else {
                    needNewEntry = true;
                }
            } else if (currentFile.isDirectory()) {
                AppLog.info("ChunkedCompressFiles", "current file[directory]:" + pathPrefix + currentFile.getName());
                String entryName = String.format("%s%s%s", pathPrefix, currentFile.getName(), "/");
                ZipEntry entry = null;
                // Hidden directories get no entry of their own but are still descended, so their
                // contents keep their full path.
                if (!currentFile.isHidden()) {
                    entry = new ZipEntry(entryName);
                    entry.setSize(0);
                    entry.setCrc(0);
                    entry.setMethod(ZipOutputStream.STORED);
                    zipOutput.putNextEntry(entry);
                    zipOutput.closeEntry();
                }

                filesStack.push(currentFiles);
                currentFiles = currentFile.listFiles();

                pathStack.push(pathPrefix);
                pathPrefix = entryName;

                indexStack.push(fileIndex);
                fileIndex = 0;
            } else {
                if (needNewEntry) {
                    AppLog.info("ChunkedCompressFiles", "current file:" + pathPrefix + currentFile.getName());
                    String entryName = String.format("%s%s", pathPrefix, currentFile.getName());
                    ZipEntry entry = new ZipEntry(entryName);
                    entry.setSize(currentFile.length());
                    long fileCrc32 = computeCrc(currentFile);
                    entry.setCrc(fileCrc32);

                    // The modification time is written as decimal digits into the extra field
                    // rather than through setTime.
                    entry.setExtra(Long.toString(currentFile.lastModified()).getBytes());
                    entry.setMethod(ZipOutputStream.STORED);

                    zipOutput.putNextEntry(entry);
                    currentInput = new BufferedInputStream(new FileInputStream(currentFile));
                    needNewEntry = false;
                }
                int bytesRead = currentInput.read(readBuffer);
                // End of data closes the entry and stream and moves to the next sibling; an empty
                // file reaches this on its first read.
                if (bytesRead == -1) {
                    needNewEntry = true;
                    currentInput.close();
                    currentInput = null;
                    fileIndex += 1;
                    zipOutput.closeEntry();
                } else {
                    zipOutput.write(readBuffer, 0, bytesRead);
                    this.bytesRead += bytesRead;
                }
            }
            // At the end finish() writes the central directory and finished is set, making this
            // the last chunk.
            if (advanceFile()) {
                zipOutput.finish();
                zipOutput.endDeflater();
                finished = true;
                // flush() pushes everything the zip stream has written into outputBuffer before it
                // is drained.
                zipOutput.flush();
                break;
            } else {
                zipOutput.flush();
            }
        }

        byte[] data = outputBuffer.toByteArray();
        if (listener != null) {
            listener.onProgress(this.bytesRead);
        }
        outputBuffer.reset();
        ByteBuf buf = ctx.alloc().buffer(data.length);
        buf.writeBytes(data);
        return buf;
    }

    @Override
    public boolean isEndOfInput() throws Exception {
        return finished;
    }

    /**
     * Each close failure is logged without rethrowing, so the listener's onClose is still reached.
     */
    @Override
    public void close() throws Exception {
        if (currentInput != null) {
            try {
                currentInput.close();
            } catch (IOException e) {
                AppLog.error("ChunkedCompressFiles", "close bufferInput failed", e);
            }
        }

        try {
            zipOutput.close();
        } catch (IOException e) {
            AppLog.error("ChunkedCompressFiles", "close ChunkedZipOutputStream failed", e);
        }

        try {
            outputBuffer.close();
        } catch (IOException e) {
            AppLog.error("ChunkedCompressFiles", "close os failed", e);
        }

        if (this.listener != null) {
            listener.onClose();
        }
    }
}
