/*
 * Streams a zip archive of several files and directories to Netty in chunks, building it as chunks
 * are requested. readChunk walks the tree depth-first, using three parallel stacks of file arrays,
 * indices and path prefixes to resume the parent when a subdirectory is exhausted. It writes each
 * file as a STORED entry into ChunkedZipOutputStream, which writes into outputBuffer, and each
 * call drains that buffer into a ByteBuf. Top-level entry names are fixed in the constructor: apk
 * files take the installed app's name and version, and duplicates get numbered suffixes.
 * computeZipLength walks the same tree with empty file entries and closes the streams, sharing all
 * traversal state with readChunk.
 */
package app.zipstream;

import android.text.TextUtils;

import app.log.AppLog;
import app.model.AppFile2;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.stream.ChunkedInput;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.vivo.share.web.support.util.AppInfoUtils;
import com.vivo.share.web.support.util.DeflaterUtils;

public class ChunkedWebMediaZipInput implements ChunkedInput<ByteBuf> {
    private static final String TAG = "ChunkedCompressWebMedia";

    /**
     * readChunk stops once outputBuffer holds at least this many bytes, so a chunk can exceed it
     * by whatever the last loop step wrote.
     */
    private final int chunkSize = 1024 * 8;
    /**
     * Largest amount of file data copied in one loop step.
     */
    private final int readSize = 1024 * 2;

    private final ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream(chunkSize);
    /**
     * Writes into outputBuffer, whose accumulated bytes become the next chunk.
     */
    private final ChunkedZipOutputStream zipOutput = new ChunkedZipOutputStream(outputBuffer);

    private Integer fileIndex = 0;

    /**
     * indexStack, filesStack and pathStack move together, one frame per directory being walked:
     * the parent's array, the directory's index in it and the prefix in use before descending.
     */
    private Stack<Integer> indexStack = new Stack<Integer>();

    private File[] currentFiles = null;
    private Stack<File[]> filesStack = new Stack<File[]>();

    /**
     * Entry-name prefix, ending in '/', of the directory being walked; empty at the top level.
     */
    private String pathPrefix = null;
    private Stack<String> pathStack = new Stack<String>();

    private File currentFile;

    /**
     * Open stream of the file whose entry is in progress; null between files.
     */
    private BufferedInputStream currentInput = null;

    /**
     * True when the next regular file reached must open a new entry; false while one file's data
     * is still being copied, possibly across several chunks.
     */
    private boolean needNewEntry = true;

    byte[] readBuffer = new byte[readSize];

    /**
     * Set once the last entry and the central directory are written; isEndOfInput reports it.
     */
    boolean finished = false;

    ChunkedProgressListener listener = null;

    /**
     * Running total of file bytes copied, passed to onProgress after every chunk.
     */
    long bytesRead = 0;

    /**
     * Maps each top-level path to its unique entry name; files found inside directories are not in
     * it and fall back to their own names.
     */
    private Map<String, String> entryNames = new HashMap<String, String>();

    /**
     * onStart is called during construction, before any chunk is read.
     */
    public ChunkedWebMediaZipInput(String[] paths, ChunkedProgressListener listener) {
        AppLog.debug(TAG, "ChunkedCompressWebMediaFiles," + paths.toString());

        this.listener = listener;
        if (this.listener != null) {
            this.listener.onStart();
        }

        fileIndex = 0;
        pathPrefix = "";

        Map<String, Integer> nameNumMap = new HashMap<>();
        List<File> files = new ArrayList<>();
        for (String path: paths) {
            File file = new File(path);
            files.add(file);

            String name = file.getName();
            // An installed app's name and version replace the file name, applied before the
            // suffix loop.
            if (!TextUtils.isEmpty(path) && path.endsWith(".apk")) {
                AppFile2 appInfo = AppInfoUtils.getInstalledAppInfo(path);
                if (appInfo != null) {
                    name = appInfo.getName() + "_V" + appInfo.getVersion() + ".apk";
                }
            }
            // Example: paths a/x.jpg, b/x.jpg, c/x.jpg. The first gets x.jpg and map {x.jpg:0}.
            // The second starts at 0, finds x.jpg taken and tries x(1).jpg, leaving {x.jpg:1,
            // x(1).jpg:0}. The third starts at 1 and gets x(2).jpg. A name without a dot, such as
            // readme, becomes readme(1).
            Integer num = nameNumMap.get(name);
            if (num == null) {
                num = 0;
            }

            String entryName = name;
            while (nameNumMap.containsKey(entryName)) {
                int dotIndex = name.lastIndexOf('.');
                num++;
                if (dotIndex != -1) {
                    entryName = name.substring(0, dotIndex) + "(" + num + ")" +name.substring(dotIndex,name.length());
                } else {
                    entryName = name + "(" + num + ")";
                }
            }

            // The base name keeps the last number used, so the next duplicate searches from there,
            // and the chosen name is recorded so that a later file actually named like it is
            // renumbered too.
            nameNumMap.put(name, num);
            nameNumMap.put(entryName, 0);
            entryNames.put(path, entryName);
        }

        currentFiles = new File[files.size()];
        files.toArray(currentFiles);

        bytesRead = 0;
    }

    /**
     * Reads the whole file to get its CRC-32, since a STORED entry needs its size and CRC before
     * putNextEntry; readChunk then reads the file a second time to copy it.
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
        // Pops frames until the current array has an unprocessed entry, incrementing the popped
        // index to step past the directory just finished; a null result from listFiles counts as
        // an empty directory.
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
     * Runs the traversal with every file entry given size 0 and CRC 0, so the measured length
     * covers entry headers, directory entries and the central directory but no file data.
     * Exceptions are logged and the bytes written up to that point are still measured; zipOutput
     * and outputBuffer are closed before returning.
     */
    public long computeZipLength() {
        try {
            // Writes the zip structure with empty entries to measure its size.
            while (!advanceFile()) {
                File currentFile = currentFiles[fileIndex];
                if (!currentFile.exists()) {
                    fileIndex += 1;
                } else if (currentFile.isDirectory()) {
                    String fileEntryName = entryNames.get(currentFile.getPath());
                    if (TextUtils.isEmpty(fileEntryName)) {
                        fileEntryName = currentFile.getName();
                    }
                    String entryName = String.format("%s%s%s", pathPrefix, fileEntryName, "/");
                    // Hidden directories get no entry of their own but are still descended, so
                    // their contents appear under their path.
                    if (!currentFile.isHidden()) {
                        ZipEntry entry = new ZipEntry(entryName);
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
                    String fileEntryName = entryNames.get(currentFile.getPath());
                    if (TextUtils.isEmpty(fileEntryName)) {
                        fileEntryName = currentFile.getName();
                    }
                    String entryName = String.format("%s%s", pathPrefix, fileEntryName);
                    ZipEntry entry = new ZipEntry(entryName);
                    currentFile.length();
                    entry.setSize(0);
                    long fileCrc32 = 0L;
                    entry.setCrc(fileCrc32);

                    entry.setTime(currentFile.lastModified());
                    entry.setMethod(ZipOutputStream.STORED);

                    zipOutput.putNextEntry(entry);
                    fileIndex += 1;
                    zipOutput.closeEntry();
                }
            }
            // finish() appends the central directory before the buffer's size is taken.
            zipOutput.finish();
            zipOutput.endDeflater();
            DeflaterUtils.flushQuietly(zipOutput);
        } catch (Exception e) {
            AppLog.error(TAG, "get length error:"+e);
        }
        byte[] data = outputBuffer.toByteArray();
        // The measured bytes are discarded, while the traversal stacks and index stay wherever the
        // walk ended.
        outputBuffer.reset();

        // close
        long length = data.length;
        if (zipOutput != null) {
            try {
                zipOutput.close();
            } catch (IOException e) {
                AppLog.error(TAG, "close ChunkedZipOutputStream failed", e);
            }
        }

        if (outputBuffer != null) {
            try {
                outputBuffer.close();
            } catch (IOException e) {
                AppLog.error(TAG, "close os failed", e);
            }
        }

        AppLog.debug(TAG, "legnth:" + length);
        return length;
    }

    /**
     * Closes the open file stream, the zip stream and the buffer, logging each failure without
     * rethrowing, then calls onClose.
     */
    @Override
    public void close() throws Exception {
        AppLog.debug(TAG, "close");
        if (currentInput != null) {
            try {
                currentInput.close();
            } catch (IOException e) {
                AppLog.error(TAG, "close bufferInput failed", e);
            }
        }

        if (zipOutput != null) {
            try {
                zipOutput.close();
            } catch (IOException e) {
                AppLog.error(TAG, "close ChunkedZipOutputStream failed", e);
            }
        }

        if (outputBuffer != null) {
            try {
                outputBuffer.close();
            } catch (IOException e) {
                AppLog.error(TAG, "close os failed", e);
            }
        }

        if (this.listener != null) {
            listener.onClose();
        }
    }

    @Override
    public boolean isEndOfInput() throws Exception {
        return finished;
    }

    /**
     * Each loop step does one thing: skip a missing file, enter a directory, open an entry, copy
     * up to readSize bytes or close an entry. It then advances and flushes, ending when
     * outputBuffer reaches chunkSize or the tree is done; the buffer's bytes become the returned
     * ByteBuf and the buffer is reset.
     */
    @Override
    public ByteBuf readChunk(ChannelHandlerContext ctx) throws Exception {
        AppLog.debug(TAG, "read chunk");
        while (outputBuffer.size() < chunkSize) {
            File currentFile = currentFiles[fileIndex];
            this.currentFile = currentFile;
            if (!currentFile.exists()) {
                fileIndex += 1;
                // A file that vanishes after its entry was opened cannot be completed, so the
                // listener is closed and the transfer fails; a file missing before its entry was
                // opened is just skipped.
                if (!needNewEntry) {
                    if (this.listener != null) {
                        listener.onClose();
                    }
                    throw (new Exception("File not end up:" + pathPrefix + currentFile.getName()));
                } else {
                    needNewEntry = true;
                }
            } else if (currentFile.isDirectory()) {
                AppLog.info("ChunkedCompressWebMedia", "current file[directory]:" + pathPrefix + currentFile.getName());
                String fileEntryName = entryNames.get(currentFile.getPath());
                if (TextUtils.isEmpty(fileEntryName)) {
                    fileEntryName = currentFile.getName();
                }
                String entryName = String.format("%s%s%s", pathPrefix, fileEntryName, "/");
                ZipEntry entry = null;
                if (!currentFile.isHidden()) {
                    entry = new ZipEntry(entryName);
                    entry.setSize(0);
                    entry.setCrc(0);
                    entry.setMethod(ZipOutputStream.STORED);
                    zipOutput.putNextEntry(entry);
                    zipOutput.closeEntry();
                }

                filesStack.push(currentFiles);
                // listFiles may return null or an empty array, and advanceFile then returns
                // straight to the parent.
                currentFiles = currentFile.listFiles();

                pathStack.push(pathPrefix);
                pathPrefix = entryName;

                indexStack.push(fileIndex);
                fileIndex = 0;
            } else {
                if (needNewEntry) {
                    AppLog.info("ChunkedCompressWebMedia", "current file:" + pathPrefix + currentFile.getName());
                    String fileEntryName = entryNames.get(currentFile.getPath());
                    if (TextUtils.isEmpty(fileEntryName)) {
                        fileEntryName = currentFile.getName();
                    }
                    String entryName = String.format("%s%s", pathPrefix, fileEntryName);
                    ZipEntry entry = new ZipEntry(entryName);
                    entry.setSize(currentFile.length());
                    long fileCrc32 = computeCrc(currentFile);
                    entry.setCrc(fileCrc32);

                    entry.setTime(currentFile.lastModified());
                    entry.setMethod(ZipOutputStream.STORED);

                    zipOutput.putNextEntry(entry);
                    // The file is opened after its header is written and stays open across chunks
                    // until read returns -1.
                    currentInput = new BufferedInputStream(new FileInputStream(currentFile));
                    needNewEntry = false;
                }
                int bytesRead = currentInput.read(readBuffer);
                // End of data closes the entry, frees the stream and moves to the next sibling; a
                // zero-length file reaches this on its first read.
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
            // advanceFile both positions fileIndex for the next step and detects the end; at the
            // end finish() writes the central directory, so the last chunk is usually smaller than
            // chunkSize.
            if (advanceFile()) {
                zipOutput.finish();
                zipOutput.endDeflater();
                finished = true;
                DeflaterUtils.flushQuietly(zipOutput);
                break;
            } else {
                DeflaterUtils.flushQuietly(zipOutput);
            }
        }

        byte[] data = outputBuffer.toByteArray();
        if (listener != null) {
            // The listener gets the cumulative count of file bytes as a Long, not this chunk's
            // size.
            listener.onProgress(this.bytesRead);
        }
        outputBuffer.reset();
        // The buffer is allocated at the exact byte count.
        ByteBuf buf = ctx.alloc().buffer(data.length);
        buf.writeBytes(data);
        return buf;
    }
}
