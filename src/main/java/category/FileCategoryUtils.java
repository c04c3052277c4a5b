package category;

import android.content.Context;

import com.vivo.share.web.support.util.MimeTypes;

import java.io.File;
import java.text.Collator;
import java.util.Locale;

/**
 * File categories by extension, as MimeTypes numbers them (1 image, 2 document, 3 video, 4 music,
 * 5 archive, 6 app, 0 other), and the name order of the sorted lists.
 */
public final class FileCategoryUtils {
    private static final Collator COLLATOR = Collator.getInstance(Locale.getDefault());

    private FileCategoryUtils() {
    }

    public static int getCategoryForExtension(String extension) {
        return MimeTypes.getCategory(MimeTypes.getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase(Locale.ROOT)));
    }

    public static int getCategory(String path) {
        return getCategoryForExtension(MimeTypes.getExtension(path));
    }

    public static int getCategory(Context context, File file) {
        return file.isDirectory() ? 0 : getCategory(file.getName());
    }

    public static int getCategoryForFile(Context context, File file) {
        return getCategory(context, file);
    }

    public static boolean isImageCategory(int category) {
        return category == 1;
    }

    public static boolean isDocumentCategory(int category) {
        return category == 2;
    }

    public static boolean isAudioCategory(int category) {
        return category == 4;
    }

    public static int compareStrings(String a, String b) {
        return COLLATOR.compare(a == null ? "" : a, b == null ? "" : b);
    }
}
