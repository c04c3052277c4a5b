package com.vivo.share.web.support.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * MIME types of files by extension, and the web share's file categories: 1 image, 2 document,
 * 3 video, 4 music, 5 archive, 6 app, 0 other.
 */
public final class MimeTypes {
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        String[] pairs = {
                "html", "text/html", "htm", "text/html", "js", "application/javascript", "css", "text/css",
                "json", "application/json", "txt", "text/plain", "xml", "text/xml", "svg", "image/svg+xml",
                "ico", "image/x-icon", "png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg",
                "gif", "image/gif", "bmp", "image/bmp", "webp", "image/webp", "heic", "image/heic",
                "mp4", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska", "avi", "video/x-msvideo",
                "mov", "video/quicktime", "webm", "video/webm", "mp3", "audio/mpeg", "aac", "audio/aac",
                "wav", "audio/x-wav", "flac", "audio/flac", "ogg", "audio/ogg", "m4a", "audio/mp4",
                "amr", "audio/amr", "pdf", "application/pdf", "doc", "application/msword",
                "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "xls", "application/vnd.ms-excel",
                "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "ppt", "application/vnd.ms-powerpoint",
                "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "vcf", "text/x-vcard", "zip", "application/zip", "rar", "application/x-rar-compressed",
                "7z", "application/x-7z-compressed", "gz", "application/x-gzip", "tar", "application/x-tar",
                "apk", "application/vnd.android.package-archive"};
        for (int i = 0; i < pairs.length; i += 2) {
            TYPES.put(pairs[i], pairs[i + 1]);
        }
    }

    private MimeTypes() {
    }

    /**
     * Text after the last dot, lower-cased; "" when there is none.
     */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        return dot > slash ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    public static String getExtension(File file) {
        return getExtension(file.getName());
    }

    /**
     * Takes an extension, a file name or a path; null when the type is unknown.
     */
    public static String getMimeType(String extensionOrName) {
        if (TextUtils.isEmpty(extensionOrName)) {
            return null;
        }
        String ext = extensionOrName.indexOf('.') >= 0 ? getExtension(extensionOrName)
                : extensionOrName.toLowerCase(Locale.ROOT);
        return getMimeTypeFromExtension(ext);
    }

    public static String getMimeTypeFromExtension(String ext) {
        String type = TYPES.get(ext);
        return type != null ? type : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    public static String getContentType(File file) {
        String type = getMimeType(getExtension(file));
        return type == null ? "application/octet-stream" : type;
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public static boolean isAudio(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio/");
    }

    public static int getCategory(String mimeType) {
        if (mimeType == null) {
            return 0;
        }
        if (isImage(mimeType)) {
            return 1;
        }
        if (isVideo(mimeType)) {
            return 3;
        }
        if (isAudio(mimeType)) {
            return 4;
        }
        if (MediaStoreConstants$MimeType.documentMimeTypes.contains(mimeType)
                || MediaStoreConstants$MimeType.plainTextMimeTypes.contains(mimeType)) {
            return 2;
        }
        if (MediaStoreConstants$MimeType.compressedMimeTypes.contains(mimeType)) {
            return 5;
        }
        if (MediaStoreConstants$MimeType.apkMimeTypes.contains(mimeType)) {
            return 6;
        }
        return 0;
    }
}
