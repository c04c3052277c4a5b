/*
 * Moves every file found in two source storage directories into the app directory on a background
 * thread, and records completion in a shared-preferences flag so the move runs only once.
 * startMigrate checks the flag and starts a worker that holds migrationLock while it fills
 * pendingFiles. runMigration then moves each entry through moveFile, which picks a free
 * destination name with resolveUniqueFile and buildUniqueName. Start, progress, end and skip
 * events go to the optional MigrationListener on the worker thread. stopMigrate clears the
 * volatile migrating flag, which the loop checks before each file.
 */
package share.migrate;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;

import com.vivo.share.App;
import com.vivo.share.utils.FileUtils;
import com.vivo.share.utils.SharedPrefUtils;
import com.vivo.share.utils.StorageManagerUtil2;
import com.vivo.share.utils.TraceUtils;

import app.log.AppLog;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataMigrator {
    @Nullable private MigrationListener listener;
    /**
     * Maps source path to destination path. ArrayMap keeps an order that runMigration walks by
     * index, and only the worker thread fills or clears it.
     */
    private ArrayMap<String, String> pendingFiles = new ArrayMap<>();
    /**
     * Written by startMigrate and stopMigrate and read by the worker between files, which is why
     * it is volatile.
     */
    private volatile boolean migrating = false;
    /**
     * Held for a whole worker run, so a second worker waits instead of sharing pendingFiles.
     */
    private final Object migrationLock = new Object();
    // Matches names ending in a numeric suffix such as "name(2)"
    private static final Pattern duplicateNamePattern = Pattern.compile(".*\\((\\d*)\\)");

    public DataMigrator(@Nullable MigrationListener listener) {
        this.listener = listener;
    }

    /**
     * Splits at the last '.' (char 46) so the counter goes before the extension: "photo.jpg"
     * becomes "photo(1).jpg" and "notes" becomes "notes(1)".
     */
    private String buildUniqueName(String fileName) {
        int lastDotIndex = fileName.lastIndexOf(46);
        if (lastDotIndex == -1) {
            return incrementSuffix(fileName);
        }
        String suffix = fileName.substring(lastDotIndex);
        String namePart = fileName.substring(0, lastDotIndex);
        return incrementSuffix(namePart) + suffix;
    }

    /**
     * Returns true if the path exists, without checking that it is a directory, or if mkdirs
     * creates it. A null argument or a failed create is logged as an error and returns false.
     */
    private boolean ensureDirectory(File file) {
        String message;
        
        if (file == null) {
            message = "checkDir: dir is null.";
        } else if (file.exists()) {
            return true;
        } else {
            AppLog.warn("DataMigrate", "checkDir: Creating dir.");
            if (file.mkdirs()) {
                return true;
            }
            message = "checkDir: dir create failed." ;
        }
        AppLog.error("DataMigrate", message);
        return false;
    }

    /**
     * Each pass builds the next name from the previous candidate, so if a.txt and a(1).txt exist
     * the result is a(2).txt. The loop stops at the first name that does not exist.
     */
    private File resolveUniqueFile(File file) {
        boolean exists = file.exists();
        if (exists) {
            AppLog.warn("DataMigrate", "checkSameName: file(" + file.getPath() + ") exists, add suffix to the file name.");
        }
        File currentFile = file;
        while (currentFile.exists()) {
            String parent = currentFile.getParent();
            String name = currentFile.getName();
            String uniqueName = buildUniqueName(name);
            currentFile = new File(parent, uniqueName);
        }
        if (exists) {
            AppLog.info("DataMigrate", "checkSameName: new file(" + currentFile.getPath() + ")");
        }
        return currentFile;
    }

    private boolean hasMigrated() {
        return SharedPrefUtils.isMigrateDone(App.getInstance());
    }

    /**
     * Raises a trailing "(n)" by one or appends "(1)": "a(2)" becomes "a(3)" and "a" becomes
     * "a(1)".
     */
    private String incrementSuffix(String name) {
        try {
            StringBuilder sb = new StringBuilder(name);
            Matcher matcher = duplicateNamePattern.matcher(name);
            if (matcher.matches()) {
                int currentNumber = Integer.parseInt(matcher.group(1)) + 1;
                sb.replace(matcher.start(1), matcher.end(1), String.valueOf(currentNumber));
            } else {
                sb.append("(1)");
            }
            return sb.toString();
        } catch (Exception e) {
            AppLog.warn("DataMigrate", "increment failed.", e);
            return name + "_increment";
        }
    }

    @WorkerThread
    private void collectSourceFiles() {
        TraceUtils.beginSection("listFiles");

        // Both sources map into the one app directory by bare file name, so two files with the
        // same name get separate destinations later through resolveUniqueFile.
        String[] sourceDirs = {StorageManagerUtil2.jaldaVanDirPath, StorageManagerUtil2.shareDirPath};
        for (int i = 0; i < 2; i++) {
            String sourceDirPath = sourceDirs[i];
            File sourceDir = new File(sourceDirPath);

            // list() returns null for a missing or unreadable directory, and such a directory is
            // skipped.
            String[] fileNames = sourceDir.list();
            if (fileNames != null && fileNames.length != 0) {
                for (String fileName : fileNames) {
                    String key = sourceDir.getPath() + File.separator + fileName;
                    if (!this.pendingFiles.containsKey(key)) {
                        String value = StorageManagerUtil2.getAppDirPath() + File.separator + fileName;
                        this.pendingFiles.put(key, value);
                    }
                }
            }
        }

        TraceUtils.endSection("listFiles");
    }

    @WorkerThread
    private void resetAndCollect() {
        // Clearing first keeps entries from an earlier run out of this one.
        this.pendingFiles.clear();
        collectSourceFiles();
    }

    @WorkerThread
    private void runMigration() {
        TraceUtils.beginSection("migrate");

        int totalFiles = this.pendingFiles.size();
        int migratedCount = 0;
        int movedCount = 0;
        int lastProgress = 0;

        while (migratedCount < this.pendingFiles.size()) {
            if (!this.migrating) {
                AppLog.warn("DataMigrate", "migrate: Stopped by flag.");
                break;
            }

            String sourcePath = this.pendingFiles.keyAt(migratedCount);
            String destPath = this.pendingFiles.valueAt(migratedCount);

            File sourceFile = new File(sourcePath);
            File destFile = new File(destPath);
            if (moveFile(sourceFile, destFile) != null) {
                movedCount++;
            }

            // Counts attempts, not successful moves; only successful moves count towards
            // success.
            migratedCount++;
            // Whole-number percent of entries attempted. With 3 files this gives 33, 66 and 100,
            // and onProgress fires only when the value changes.
            int currentProgress = (migratedCount * 100) / this.pendingFiles.size();

            if (lastProgress != currentProgress) {
                if (this.listener != null) {
                    this.listener.onProgress(currentProgress, migratedCount, this.pendingFiles.size());
                }
                lastProgress = currentProgress;
            }
        }

        AppLog.info("DataMigrate", "migrate: Stopped with " + migratedCount + "/" + totalFiles);

        // A stop or any failed move leaves the flag unset, so the next startMigrate collects the
        // files that remain and tries again.
        boolean success = movedCount == totalFiles;
        if (success) {
            markMigrated();
        }

        if (this.listener != null) {
            this.listener.onMigrationEnd(success);
        }

        TraceUtils.endSection("migrate");
    }

    @Nullable
    @WorkerThread
    private String moveFile(File sourceFile, File destFile) {
        String message;

        if (sourceFile == null || destFile == null) {
            message = "moveFile: Parameters can't be null: srcFile=" + sourceFile + ", destFile=" + destFile;
        } else if (!sourceFile.exists()) {
            message = "moveFile: srcFile(" + sourceFile.getPath() + ") doesn't exists.";
        } else {
            File uniqueDestFile = resolveUniqueFile(destFile);

            boolean hasDir = ensureDirectory(uniqueDestFile.getParentFile());
            if (!hasDir) {
                return null;
            }

            boolean success = sourceFile.renameTo(uniqueDestFile);
            if (!success) {
                AppLog.info("DataMigrate", String.format("moveFile: %s to %s failed.", sourceFile.getPath(), uniqueDestFile.getPath()));
            }
            // Both paths go to FileUtils.scanFile whether or not the rename succeeded.
            FileUtils.scanFile(sourceFile);
            FileUtils.scanFile(uniqueDestFile);

            return success ? uniqueDestFile.getPath() : null;
        }

        AppLog.warn("DataMigrate", message);
        return null;
    }

    private void markMigrated() {
        SharedPrefUtils.setMigrateDone(App.getInstance(), true);
    }

    public void setListener(MigrationListener migrationListener) {
        this.listener = migrationListener;
    }

    /**
     * Calling this twice before the flag is set starts two threads. migrationLock makes the second
     * one wait, then collect again from the files that remain.
     */
    public synchronized void startMigrate() {
        AppLog.info("DataMigrate", "startMigrate");
        if (hasMigrated()) {
            AppLog.info("DataMigrate", "startMigrate: Has migrated before, won't migrate again.");
            if (this.listener != null) {
                this.listener.onMigrationSkipped();
            }
            return;
        }

        // Set before the thread starts so the check in runMigration sees true unless stopMigrate
        // runs first.
        this.migrating = true;
        Thread thread = new Thread(new Runnable() { 
            @Override
            public void run() {
                synchronized (DataMigrator.this.migrationLock) {
                    DataMigrator.this.resetAndCollect();
                    if (DataMigrator.this.pendingFiles.isEmpty()) {
                        AppLog.warn("DataMigrate", "init: Nothing has to migrate.");
                        // An empty source counts as done, so later calls go straight to
                        // onMigrationSkipped.
                        DataMigrator.this.markMigrated();
                        DataMigrator.this.stopMigrate();
                    } else {
                        AppLog.info("DataMigrate", "init: Showing migrate dialog and start migrate.");
                        if (DataMigrator.this.listener != null) {
                            DataMigrator.this.listener.onMigrationStart();
                            DataMigrator.this.listener.onProgress(0, 0, DataMigrator.this.pendingFiles.size());
                        }
                        AppLog.debug("DataMigrate", "startMigrate: " + String.valueOf(DataMigrator.this.pendingFiles));
                        DataMigrator.this.runMigration();
                        DataMigrator.this.pendingFiles.clear();
                    }
                    // Runs after both branches, so a listener also receives onMigrationSkipped
                    // after onMigrationEnd.
                    if (DataMigrator.this.listener != null) {
                        DataMigrator.this.listener.onMigrationSkipped();
                    }
                }
            }
        }, "Acme:migration");
        thread.start();
    }

    public synchronized void stopMigrate() {
        AppLog.warn("DataMigrate", "stopMigrate");
        this.migrating = false;
    }

    /**
     * onMigrationEnd receives true only when every collected file was moved. onProgress receives
     * the percent, the number of files tried so far and the total.
     */
    public interface MigrationListener {
        void onMigrationEnd(boolean z);
        void onMigrationSkipped();
        void onMigrationStart();
        void onProgress(int percent, int currentFile, int totalFiles);
    }
}
