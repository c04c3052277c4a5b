package com.vivo.share.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * File formats: the MIME type of a file or extension, and which kind of media a MIME type is,
 * by the sets of MediaStoreConstants.MimeType.
 */
public class FormatUtils {

    /**
     * The extension after the last dot of the file's name, or "" when it has none.
     */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The MIME type of an extension (any case), or null when it is unknown.
     */
    public static String getMimeTypeFromExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
    }

    public static String getMimeTypeFromFile(File file) {
        return getMimeTypeFromExtension(getExtension(file));
    }

    /**
     * Lower case without parameters ("Image/JPEG; q=1" gives "image/jpeg"); "*&#47;*" when unknown.
     */
    public static String normalizeMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return "*/*";
        }
        int semicolon = mimeType.indexOf(';');
        String type = semicolon < 0 ? mimeType : mimeType.substring(0, semicolon);
        return type.trim().toLowerCase(Locale.ROOT);
    }

    public static boolean isImageMimeType(String mimeType) {
        return MediaStoreConstants.MimeType.imageMimeTypes.contains(mimeType);
    }

    public static boolean isVideoMimeType(String mimeType) {
        return MediaStoreConstants.MimeType.videoMimeTypes.contains(mimeType);
    }

    public static boolean isAudioMimeType(String mimeType) {
        return MediaStoreConstants.MimeType.audioMimeTypes.contains(mimeType);
    }

    public static boolean isDocumentMimeType(String mimeType) {
        return MediaStoreConstants.MimeType.documentMimeTypes.contains(mimeType)
                || MediaStoreConstants.MimeType.textMimeTypes.contains(mimeType);
    }
}
