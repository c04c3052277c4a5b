package ui.dialog;

import android.content.Context;

/**
 * 字符串格式化
 */
public interface StringFormatter {
    /**
     * @param context 上下文
     * @return 格式化后的文本
     */
    String formatRange(Context context, int resId, int validDay);

    /**
     * @param context 上下文
     * @return 格式化后的文本
     */
    String formatCounted(Context context, int pluralResID, int quantity, int validDay);
}
