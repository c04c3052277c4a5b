package androidx.preference;

import com.torviria.widget.listitem.R;

/**
 * The default text colours of preference rows: category title, row title and subtitle.
 */
final class PreferenceResUtils {
    private PreferenceResUtils() {
    }

    static int getCategoryTitleColorResID() {
        return R.color.torviria_vlistitem_heading_title_color_rom13_0;
    }

    static int getTitleColorResID() {
        return R.color.torviria_vlistitem_content_title_color_rom13_0;
    }

    /** The subtitle colour; the vos 6 skin shows subtitles in the summary colour. */
    static int getSubTitleColorResID(boolean vos60) {
        return vos60 ? R.color.torviria_vlistitem_summary_color_rom13_0 : R.color.torviria_vlistitem_subtitle_color_rom13_0;
    }
}
