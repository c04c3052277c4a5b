/*
 * Redirects a resource whose name ends in a version suffix, such as "icon_rom14_0" or the style
 * "Theme.Rom14_0", to a neighbouring variant of the same base name. The chosen variant's suffix is
 * closest to the suffix built from the device's ROM version. The constructor turns the version
 * into targetSuffix and styleTargetSuffix. getMapId compares the resource's own suffix with that
 * target, and getTarget then steps through adjacent ids in the needed direction while the names
 * still match. Results are cached per id, and two lazily built shared instances exist, one for the
 * merged version and one for the real version.
 */
package com.torviria.resmap.map;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseIntArray;

import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VLogger;
import com.torviria.resmap.attr.ParserUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <b>@description</b> 根据系统版本号映射资源文件<br>
 **/
public class RomVersionResMap implements MapInterface {
    private static final String TAG = "vresmap_5.0.2.0";
    /**
     * Matches a suffix at the end of a name: "_rom" plus exactly two digits and an optional
     * "_digit", e.g. "_rom14" or "_rom14_5"; on Vos it is "_vos" with one digit.
     */
    private static final String romPatternStr = ReflectUtils.isVos() ? "_vos\\d{1}(_\\d)?$" : "_rom\\d{2}(_\\d)?$";
    private static final Pattern romPattern = Pattern.compile(romPatternStr);
    /**
     * Style entry names use a dot and a capitalised prefix instead, e.g. ".Rom14_0" at the end of
     * "Theme.Rom14_0".
     */
    private static final String styleRomPatternStr = ReflectUtils.isVos() ? "\\.Vos\\d{1}(_\\d)?$" : "\\.Rom\\d{2}(_\\d)?$";
    private static final Pattern styleRomPattern = Pattern.compile(styleRomPatternStr);
    /**
     * 资源设定的版本号
     */
    private final String targetSuffix;
    /**
     * Same version as targetSuffix in style form, e.g. ".Rom15_0"; compared only with style
     * suffixes.
     */
    private final String styleTargetSuffix;
    /**
     * Original id to mapped id; 0 from get means not cached. Unlike BaseResMapHelper, these caches
     * are used without a lock.
     */
    private final SparseIntArray targetResMap = new SparseIntArray();
    private final Set<Integer> noTargetResMap = new HashSet<>();
    /**
     * The two instances are independent, each with its own suffix and caches, built from the
     * merged and the real ROM version respectively.
     */
    private static volatile RomVersionResMap INSTANCE_MERGED = null;
    private static volatile RomVersionResMap INSTANCE = null;

    /**
     * 获取映射了系统版本的RomVersionResMap对象
     *
     * @param context 用于获取版本号
     * @return RomVersionResMap
     */
    public static RomVersionResMap get(Context context) {
        if (INSTANCE_MERGED == null) {
            synchronized (RomVersionResMap.class) {
                if (INSTANCE_MERGED == null) {
                    INSTANCE_MERGED = new RomVersionResMap(RomVersionUtils.getMergedRomVersion(context));
                }
            }
        }
        return INSTANCE_MERGED;
    }

    /**
     * 获取映射了系统真实版本的RomVersionResMap对象
     *
     * @return RomVersionResMap
     */
    public static RomVersionResMap getRealVer() {
        if (INSTANCE == null) {
            synchronized (RomVersionResMap.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RomVersionResMap(RomVersionUtils.getRealRomVersion());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * @param romVersion 例如: 15.0
     */
    public RomVersionResMap(float romVersion) {
        // English symbols force "." as the separator whatever the locale, so replace('.', '_')
        // always applies, e.g. 15.0 gives "15.0", hence "_rom15_0" and ".Rom15_0".
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        String romVerStr = decimalFormat.format(romVersion);
        targetSuffix = (ReflectUtils.isVos() ? "_vos" : "_rom") + romVerStr.replace('.', '_');
        styleTargetSuffix = (ReflectUtils.isVos() ? ".Vos" : ".Rom") + romVerStr.replace('.', '_');
        VLogger.info(TAG, "RomVersionResMap<>(), romVer:" + targetSuffix);
    }

    /**
     * 比较后缀
     *
     * @param currentSuffix 当前遍历到的后缀
     * @param isStyle       是否是style, 需要区分大小写
     * @return {@code true}:表示目标后缀比currentSuffix大<br>{@code false}: 表示目标后缀比currentSuffix小<br>{@code null}:两者相等
     */
    private Boolean findBigger(String currentSuffix, boolean isStyle) {
        String compareSuffix = isStyle ? styleTargetSuffix : targetSuffix;
        // Plain lexicographic String comparison, e.g. "_rom15_0" against "_rom14_5" differs first
        // at '5' versus '4' and gives a positive result.
        int compare = compareSuffix.compareTo(currentSuffix);
        if (VLogger.isDebug) {
            VLogger.info(TAG, "findBigger(), currentSuffix:" + currentSuffix + ", targetSuffix:" + compareSuffix + "  compare:" + compare);
        }
        if (compare > 0) {
            return true;
        } else if (compare == 0) {
            return null;
        }
        return false;
    }

    /**
     * 从当前id开始, 找大时id逐个递增, 找小时id逐个递减, 遍历相邻资源<br>
     * 一旦资源不存在或资源名不再匹配, 就返回已找到的id<br>
     *
     * @param resId      资源id
     * @param baseName   资源名去除版本号后的基本名称
     * @param wantBigger true: id递增查找; false: id递减查找
     * @param isStyle    是否是style
     * @return id value
     */
    private int getTarget(Resources resources, int resId, String baseName, Boolean wantBigger, boolean isStyle) {
        // Starts at the original id, so if the first neighbour already fails to match, the
        // original is returned and getMapId caches it as unmapped.
        int targetId = resId;
        int i = 0;
        // Accepts only names made of this base name followed by a version suffix, so the walk
        // stops at the first id belonging to another resource.
        Pattern pattern = Pattern.compile(baseName + (isStyle ? styleRomPatternStr : romPatternStr));
        while (true) {
            // Moves one id further up or down on each pass; the walk relies on variants of one
            // base name sitting at consecutive ids.
            i = wantBigger ? ++i : --i;
            int currentId = resId + i;
            String resName;
            try {
                resName = resources.getResourceEntryName(currentId);
            } catch (Resources.NotFoundException e) {
                return targetId;
            }
            if (!pattern.matcher(resName).find()) {
                return targetId;
            }
            Matcher styleMatcher = (isStyle ? styleRomPattern : romPattern).matcher(resName);
            if (styleMatcher.find()) {
                Boolean bigger = findBigger(styleMatcher.group(), isStyle);
                if (VLogger.isDebug) {
                    VLogger.info(TAG, "getTarget(), bigger:" + bigger + ", findBigger:" + wantBigger + "  current:" + resName);
                }
                // Traced upward with target "_rom15_0" from "_rom14_0": "_rom14_5" is below
                // target, so it is kept and the walk continues. "_rom15_0" is equal and is
                // returned at once, while "_rom16_0" would end the walk and return "_rom14_5".
                if (bigger == null) {
                    return currentId;
                }
                if (bigger.equals(wantBigger)) {
                    targetId = currentId;
                } else if (wantBigger) {
                    return targetId;
                } else {
                    return currentId;
                }
            } else {
                return targetId;
            }
        }
    }

    @Override
    public int getMapId(Resources resources, int resId) {
        if (VLogger.isDebug) {
            try {
                VLogger.debug(TAG, "resName=" + resources.getResourceName(resId) + "resId=" + Integer.toHexString(resId));
            } catch (Exception e) {
                VLogger.debug(TAG, "resName error=" + Integer.toHexString(resId));
            }
        }

        // Debug logging above runs before this check, so it can log invalid ids too.
        if (!ParserUtil.isValidResId(resId)) {
            return resId;
        }
        if (noTargetResMap.contains(resId)) {
            return resId;
        }
        int mapResId = targetResMap.get(resId);
        if (mapResId != 0) {
            return mapResId;
        }
        int realResId = resId;
        String resName = resources.getResourceEntryName(resId);
        // A dot in the entry name is taken to mean a style, which selects the style pattern and
        // the style target suffix.
        boolean isStyle = resName.contains(".");
        Matcher styleMatcher = (isStyle ? styleRomPattern : romPattern).matcher(resName);
        if (!styleMatcher.find()) {
            noTargetResMap.add(resId);
            VLogger.debug(TAG, "getMapId(), resName:" + resName + ", isStyle:" + isStyle + ", no match.");
            return realResId;
        }
        String suffix = styleMatcher.group();
        // replace removes every occurrence of the matched suffix text, leaving the base name used
        // to build getTarget's pattern.
        String baseName = resName.replace(suffix, "");
        Boolean bigger = findBigger(suffix, isStyle);
        if (VLogger.isDebug) {
            VLogger.debug(TAG, "getMapId(), resName:" + resName + ", findBigger:" + bigger);
        }
        // A suffix equal to the target already names the right variant, so the id is cached as
        // unmapped.
        if (bigger == null) {
            noTargetResMap.add(resId);
            return realResId;
        }
        // bigger is true when the target is above this resource's version, so the walk goes to
        // higher ids; false walks to lower ids.
        realResId = getTarget(resources, resId, baseName, bigger, isStyle);
        if (realResId == resId) {
            noTargetResMap.add(resId);
        } else {
            // 因为用的id递增, 因此需要先判断匹配到的新id是否与原id资源类型一致, 避免对其他资源的覆盖
            if (Objects.equals(resources.getResourceTypeName(resId), resources.getResourceTypeName(realResId))) {
                targetResMap.put(resId, realResId);
            } else {
                realResId = resId;
                noTargetResMap.add(resId);
            }
        }
        if (VLogger.isDebug) {
            VLogger.debug(TAG, "getMapId(), resName:" + resName + ", target:" + resources.getResourceEntryName(realResId) + ",  find?:" + (realResId != resId));
        }
        return realResId;
    }
}
