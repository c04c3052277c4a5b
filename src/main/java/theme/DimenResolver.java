/*
 * Maps a corner-rounding level index to a size, which ThemeColors then treats as dp, choosing a
 * table by the ROM version from RomVersionUtils.
 */
package theme;

import android.content.Context;

import com.torviria.core.utils.RomVersionUtils;

public class DimenResolver {

    // 用于resolve ROM13 sureal圆角等级level index
    private static final int[] smallSizes = {4, 12, 17, 24};
    // 用于resolve ROM14及以上sureal圆角等级level index
    private static final int[] largeSizes = {4, 12, 17, 24};

    /**
     * On ROM 13.5, level 2 gives 17, while level 7 or -1 falls back to index 1 and gives 12; below
     * ROM 13 the result is 12 for any level.
     */
    public static int resolve(Context context, int level) {
        float rom = RomVersionUtils.getRomVersion(context);
        // ROM 13
        if (isRom13(rom)) {
            return elementAt(smallSizes, level, smallSizes[1]);
        }
        // ROM 14
        if (isRomAtLeast14(rom)) {
            return elementAt(largeSizes, level, largeSizes[1]);
        }
        // ROM 12及以下的，不支持sureal圆角
        return 12;
    }

    private static int elementAt(int[] arr, int level, int fallback) {
        // Guards the array read, so an out-of-range level gives the fallback instead of throwing.
        if (arr == null || arr.length <= level || level < 0) {
            return fallback;
        }
        return arr[level];
    }

    private static boolean isRom13(float rom) {
        return rom >= 13.0F && rom < 14.0F;
    }

    private static boolean isRomAtLeast14(float rom) {
        return rom >= 14.0F;
    }
}
