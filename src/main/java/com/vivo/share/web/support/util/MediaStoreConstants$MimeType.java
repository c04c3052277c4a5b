/*
 * Static lookup tables that group MIME type strings, plus one group of file extensions, into
 * categories such as plain text, documents, packages, archives, images, video and audio. Callers
 * test membership with contains, which compares exact, case-sensitive strings, so a type belongs
 * to a category only if it is spelled here exactly. Several categories overlap, so one type can
 * pass more than one membership test.
 */
package com.vivo.share.web.support.util;

import java.util.HashSet;

public class MediaStoreConstants$MimeType {
    public static HashSet<String> plainTextMimeTypes = new HashSet<String>() {

        // Each set is an anonymous HashSet subclass, which stays serializable and so declares its
        // own serialVersionUID; the braces below are an instance initializer that fills the set
        // once when the static field is assigned.
        private static final long serialVersionUID = 1L;

        {
            // Only the exact string text/plain is a member; a type carrying parameters, such as a
            // charset suffix, would not match.
            add("text/plain");
        }
    };

    /**
     * Exactly the union of pdfMimeTypes, wordMimeTypes, powerPointMimeTypes, excelMimeTypes and
     * vcardMimeTypes; an edit to one of those must be mirrored here to keep that true.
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

    public static HashSet<String> apkMimeTypes = new HashSet<String>() {
        private static final long serialVersionUID = 1L;

        {
            add("application/vnd.android.package-archive");
        }
    };

    /**
     * Covers zip, rar, gzip, tar, 7z, disk-image and ISO types; zip and gzip appear under several
     * spellings because each spelling is matched literally.
     */
    public static HashSet<String> compressedMimeTypes = new HashSet<String>() {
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
     * File extensions, not MIME types: entries are lower case with no dot, so "ZIP" as returned by
     * FileExtensionUtils.getFileExtension would not match, and gz and tar are absent although
     * their MIME types are in compressedMimeTypes.
     */
    public static HashSet<String> compressedExtensions = new HashSet<String>() {
        private static final long serialVersionUID = 1L;

        {
            add("zip");
            add("iso");
            add("rar");
            add("7z");
        }
    };

    public static HashSet<String> imageMimeTypes = new HashSet<String>() {
        private static final long serialVersionUID = 1L;

        {
            add("image/*");
            add("image/bmp");
            add("image/gif");
            // Repeated adds, as with image/ico here and jpeg, svg+xml, tiff and djvu below, leave
            // a single entry because a HashSet keeps no duplicates.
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
            add("image/heic");
            add("image/webp");
        }
    };

    public static HashSet<String> videoMimeTypes = new HashSet<String>() {
        private static final long serialVersionUID = 1L;

        {
            add("video/*");
            add("video/3gpp");
            add("video/3gpp");
            add("video/3gpp");
            add("video/dl");
            add("video/dv");
            add("video/dv");
            add("video/fli");
            add("video/m4v");
            add("video/mpg");
            add("video/mpeg");
            add("video/mpeg");
            add("video/mp4");
            add("video/mpeg");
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
            // Some members lie outside the video/ prefix (x-conference, x-epoc and two RealMedia
            // application types), so a prefix check and this set can disagree.
            add("x-conference/x-cooltalk");
            add("x-epoc/x-sisx-app");
            add("video/x-matroska");
            add("application/vnd.rn-realmedia");
            add("video/mp4");
            add("video/x-flv");
            // Case matters: only this upper-case form video/MP2T is a member, and video/mp2t would
            // not match.
            add("video/MP2T");
            add("application/vnd.rn-realmedia-vbr");
            add("video/tp");
            add("video/vnd.dlna.mpeg-tts");
            add("video/webm");
        }
    };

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
            add("audio/mobile-xmf"); // Mobile XMF (eXtensible Music Format)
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
            add("audio/flac"); // Raw flac
            add("audio/melody");
            add("audio/x-m4a");
            add("audio/ac3");
            add("audio/x-monkeys-audio");
            add("audio/vnd.dts.hd");
            add("audio/ogg");
            add("audio/amr-wb");
            // Both audio/mpeg and audio/mp3 are present, so either spelling counts as audio.
            add("audio/mp3");
        }
    };

    public static HashSet<String> vcardMimeTypes = new HashSet<String>() {
        private static final long serialVersionUID = 1L;

        {
            add("text/x-vcard");
        }
    };

    public static HashSet<String> pdfMimeTypes = new HashSet<String>() {
        private static final long serialVersionUID = 1L;

        {
            add("application/pdf");
        }
    };

    public static HashSet<String> wordMimeTypes = new HashSet<String>() {
        private static final long serialVersionUID = 1L;

        {
            add("application/msword");
            add("application/vnd.ms-word");
            add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        }
    };

    public static HashSet<String> powerPointMimeTypes = new HashSet<String>() {

        private static final long serialVersionUID = 1L;

        {
            add("application/mspowerpoint");
            add("application/vnd.ms-powerpoint");
            add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
        }
    };

    public static HashSet<String> excelMimeTypes = new HashSet<String>() {
        private static final long serialVersionUID = 1L;

        {
            add("application/msexcel");
            add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            add("application/vnd.ms-excel");
        }
    };

    public static HashSet<String> extraTextMimeTypes = new HashSet<String>() {
        private static final long serialVersionUID = 1L;

        {
            // Holds only text/plain2, which is separate from plainTextMimeTypes; text/plain itself
            // is not a member here.
            add("text/plain2");
        }
    };
}
