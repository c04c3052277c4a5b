/*
 * Detects whether storage is mounted as sdcardfs or fuse by reading proc/mounts line by line. The
 * outcome is kept in a static flag, which every construction of a detector refreshes.
 */
package com.vivo.easyshare.web.data.search.searchTask;

import android.content.Context;
import android.text.TextUtils;

import app.webshare.ShareApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 检测存储所用的文件系统类型
 */

public class StorageTypeDetector {
    private static String sdcardFsType = "sdcardfs";
    private static String fuseFsType = "fuse";
    /**
     * Defaults to true, so isNotSdcardFs reports true until a detector has been constructed.
     */
    private static boolean notSdcardFs = true;
    private static StorageTypeDetector instance;
    private Context appContext = null;
    private int themeColor = 0xff5a00;
    private String themeColorHex = null;

    private StorageTypeDetector(Context context) {
        // Only an exact sdcardfs result clears the flag; a fuse or null result leaves it true.
        notSdcardFs = TextUtils.equals(getFileSystemType(), sdcardFsType) ? false : true;
        appContext = context.getApplicationContext();
        themeColorHex = "ff5a00";
    }

    /**
     * 是否不是Sdcardfs存储系统
     */
    public static boolean isNotSdcardFs() {
        return notSdcardFs;
    }

    /**
     * 获取文件系统类型，支持 sdcardfs 与 fuse
     */
    public static String getFileSystemType() {
        FileReader fr = null;
        BufferedReader bufferedReader = null;
        String fileSystemName = null;
        try {
            File mountsFile = new File("proc/mounts");
            fr = new FileReader(mountsFile);
            bufferedReader = new BufferedReader(fr);
            // Lines are read in order, and the first line containing either name decides the
            // result; within a line, sdcardfs is checked first. If no line matches, the loop ends
            // with null.
            while ((fileSystemName = bufferedReader.readLine()) != null) {
                if (fileSystemName.contains(sdcardFsType)) {
                    fileSystemName = sdcardFsType;
                    break;
                }
                if (fileSystemName.contains(fuseFsType)) {
                    fileSystemName = fuseFsType;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return fileSystemName;
    }

    public static StorageTypeDetector getInstance() {
        // Returns instance when it is set; otherwise it constructs a detector, which re-reads the
        // mounts and updates notSdcardFs.
        return instance == null ? new StorageTypeDetector(ShareApi.getAppContext().getApplicationContext()) : instance;
    }

}
