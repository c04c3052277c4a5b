/*
 * Supplies sheet text from three sizes, and progress text from an index and a total.
 */
package app.dialog2;

import android.content.Context;

public interface MessageFormatter {
    String formatTitle(Context ctx, int width, int height, int depth);
    String formatText(Context ctx, int index, int total);
}
