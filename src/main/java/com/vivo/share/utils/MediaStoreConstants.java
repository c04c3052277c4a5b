/*
 * Groups MIME type strings, and archive file extensions, into public static sets by category, for
 * exact lookups with contains. Each set is an anonymous HashSet subclass filled in an instance
 * initializer, so adding a value twice leaves a single entry. Matching is exact and
 * case-sensitive, so callers must normalize case before testing. The fields are neither final nor
 * wrapped, so any code can reassign or change them.
 */
package com.vivo.share.utils;

import java.util.HashSet;

public class MediaStoreConstants {
    public static class MimeType {
        /**
         * Plain text only; other text subtypes are not members.
         */
        public static HashSet<String> textMimeTypes = new HashSet<String>() {
            // The anonymous subclass inherits Serializable from HashSet, so a fixed UID is
            // declared.
            private static final long serialVersionUID = 1L;
            {
                add("text/plain");
            }
        };

        /**
         * Office, PDF and vCard types; "text/x-vcard" is also in vcardMimeTypes, so a vCard counts
         * in both sets.
         */
        public static HashSet<String> documentMimeTypes = new HashSet<String>() {
            private static final long serialVersionUID = 1L;
            {
                add("application/pdf");
                add("application/msword");
                add("application/mspowerpoint");
                add("application/msexcel");
                add("application/vnd.ms-excel");
                add("application/vnd.ms-word");
                add("application/vnd.ms-powerpoint");
                add("text/x-vcard");
                add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
                add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            }
        };

        /**
         * Android package files.
         */
        public static HashSet<String> apkMimeTypes = new HashSet<String>() {
            private static final long serialVersionUID = 1L;
            {
                add("application/vnd.android.package-archive");
            }
        };

        /**
         * Compressed and disk-image formats, including both x- and plain forms of zip, gzip and
         * rar.
         */
        public static HashSet<String> archiveMimeTypes = new HashSet<String>() {
            private static final long serialVersionUID = 1L;
            {
                add("application/zip");
                add("application/x-zip");
                add("application/x-zip-compressed");
                add("application/x-rar-compressed");
                add("application/x-gzip");
                add("application/x-tar");
                add("application/x-gtar");
                add("application/x-apple-diskimage");
                add("application/x-7z-compressed");
                add("application/gzip");
                add("application/rar");
                add("application/x-iso9660-image");
            }
        };

        /**
         * Lowercase extensions without the dot, so callers must strip the dot and lowercase "ZIP"
         * before lookup.
         */
        public static HashSet<String> archiveExtensions = new HashSet<String>() {
            private static final long serialVersionUID = 1L;
            {
                add("zip");
                add("iso");
                add("rar");
                add("7z");
            }
        };

        /**
         * Repeated entries such as the three "image/jpeg" lines collapse to one member.
         */
        public static HashSet<String> imageMimeTypes = new HashSet<String>() {
            private static final long serialVersionUID = 1L;
            {
                add("image/bmp");
                add("image/gif");
                add("image/heic");
                add("image/heic-sequence");
                add("image/heif");
                add("image/heif-sequence");
                add("image/ico");
                add("image/ico");
                add("image/ief");
                add("image/jpeg");
                add("image/jpeg");
                add("image/jpeg");
                add("image/pcx");
                add("image/png");
                add("image/svg+xml");
                add("image/svg+xml");
                add("image/tiff");
                add("image/tiff");
                add("image/vnd.djvu");
                add("image/vnd.djvu");
                add("image/vnd.wap.wbmp");
                add("image/x-cmu-raster");
                add("image/x-coreldraw");
                add("image/x-coreldrawpattern");
                add("image/x-coreldrawtemplate");
                add("image/x-corelphotopaint");
                add("image/x-icon");
                add("image/x-jg");
                add("image/x-jng");
                add("image/x-ms-bmp");
                add("image/x-photoshop");
                add("image/x-portable-anymap");
                add("image/x-portable-bitmap");
                add("image/x-portable-graymap");
                add("image/x-portable-pixmap");
                add("image/x-rgb");
                add("image/x-xbitmap");
                add("image/x-xpixmap");
                add("image/x-xwindowdump");
            }
        };

        /**
         * Holds two types without a "video/" prefix, so a prefix test such as
         * TaskManager.getMimeCategory would put them in category 4 even though they are members
         * here.
         */
        public static HashSet<String> videoMimeTypes = new HashSet<String>() {
            private static final long serialVersionUID = 1L;
            {
                add("video/avi");
                add("video/3gpp");
                add("video/3gpp");
                add("video/3gpp");
                add("video/dl");
                add("video/dv");
                add("video/dv");
                add("video/fli");
                add("video/m4v");
                add("video/mpeg");
                add("video/mpeg");
                add("video/mpeg");
                add("video/mp4");
                add("video/mpeg");
                add("video/mp2p");
                add("video/quicktime");
                add("video/quicktime");
                add("video/vnd.mpegurl");
                add("video/x-la-asf");
                add("video/x-la-asf");
                add("video/x-mng");
                add("video/x-ms-asf");
                add("video/x-ms-asf");
                add("video/x-ms-wm");
                add("video/x-ms-wmv");
                add("video/x-ms-wmx");
                add("video/x-ms-wvx");
                add("video/x-msvideo");
                add("video/x-sgi-movie");
                add("video/x-webex");
                add("x-conference/x-cooltalk");
                add("x-epoc/x-sisx-app");
                add("video/x-matroska");
                add("video/x-real");
            }
        };

        /**
         * Includes both "audio/x-aac" and "audio/mp4"; "audio/flac" is added twice but stored
         * once.
         */
        public static HashSet<String> audioMimeTypes = new HashSet<String>() {
            private static final long serialVersionUID = 1L;
            {
                add("audio/3gpp");
                add("audio/amr");
                add("audio/basic");
                add("audio/midi");
                add("audio/midi");
                add("audio/midi");
                add("audio/midi");
                add("audio/mobile-xmf");
                add("audio/mpeg");
                add("audio/mpeg");
                add("audio/ape");
                add("audio/flac");
                add("audio/mp4");
                add("audio/mpegurl");
                add("audio/prs.sid");
                add("audio/x-aiff");
                add("audio/x-aiff");
                add("audio/x-aiff");
                add("audio/x-gsm");
                add("audio/x-mpegurl");
                add("audio/x-ms-wma");
                add("audio/x-ms-wax");
                add("audio/x-pn-realaudio");
                add("audio/x-pn-realaudio");
                add("audio/x-pn-realaudio");
                add("audio/x-realaudio");
                add("audio/x-scpls");
                add("audio/x-sd2");
                add("audio/x-wav");
                add("audio/x-qcp");
                add("audio/x-aac");
                add("audio/flac");
            }
        };

        /**
         * A single vCard type, also found in documentMimeTypes.
         */
        public static HashSet<String> vcardMimeTypes = new HashSet<String>() {
            private static final long serialVersionUID = 1L;
            {
                add("text/x-vcard");
            }
        };


    }
}
