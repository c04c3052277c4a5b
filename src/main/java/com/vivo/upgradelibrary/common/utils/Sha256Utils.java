/*
 * Computes a file's SHA-256 digest and returns it as a lowercase hex string. getSha256 reads the
 * file in fixed chunks and returns null on every failure; bytesToHex formats the digest.
 */
package com.vivo.upgradelibrary.common.utils;

import com.vivo.upgradelibrary.common.log.UpgradeLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256摘要工具类。
 * Utility class for SHA-256 digest.
 */
public abstract class Sha256Utils {
    /**
     * 获取文件的SHA256
     * Get sha256
     *
     * @param file file
     * @return sha256
     */
    public static String getSha256(File file) {
        // Missing files and directories return null before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        InputStream in;
        byte[] buffer = new byte[8192];
        int len;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            try {
                in.close();
                return null;
            } catch (IOException e1) {
                return null;
            }
        }

        try {
            // Reads 8192-byte chunks, so large files are never held in memory. The loop stops when
            // read returns -1 at end of stream.
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            // The 32-byte digest becomes 64 hex characters. A read error falls through to null,
            // and the finally block closes the stream in both cases.
            return bytesToHex(digest.digest());
        } catch (IOException e) {
            UpgradeLog.logError("Sha256Utils", "get sha256 exception:" + e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                //ignore.
            }
        }
        return null;
    }

    /**
     * 转成16进制
     * Convert bytes to hex
     *
     * @param bytes bytes
     * @return hex
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Widening to int sign-extends, so each nibble is masked with 0x0f. For example, byte
            // 0xFF gives v = -1, and both masks give 15, so the output is "ff". Byte 0x3a gives
            // "3a". An empty array yields "".
            int v = bytes[i];
            hexChars[i * 2] = hexDigits[(v >> 4) & 0x0f];
            hexChars[i * 2 + 1] = hexDigits[v & 0x0f];
        }
        return new String(hexChars);
    }
}
