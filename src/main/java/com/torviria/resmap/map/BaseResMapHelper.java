/*
 * Maps a resource id to another resource of the same type and package, whose entry name comes from
 * the subclass's getTargetResName, and caches each outcome. getMapId first checks enableMap and
 * the id's validity. It then checks the two caches under the targetResMap lock and, on a miss,
 * looks the target up by name outside the lock. The result goes into targetResMap when a target
 * exists and into noTargetResMap otherwise. Subclasses only supply the naming rule and can switch
 * mapping off.
 */
package com.torviria.resmap.map;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.torviria.core.utils.VLogger;
import com.torviria.resmap.attr.ParserUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * <b>@description</b> 将资源映射到 {@link #getTargetResName(String)} 返回的同类型、同包名的资源, 并缓存映射结果<br>
 **/
public abstract class BaseResMapHelper implements MapInterface {
    private static final String TAG = "BaseResMap";
    /**
     * Holds original id to target id; get returns 0 for absent keys, which is why 0 is read as
     * "not cached". Together with noTargetResMap it is guarded by locking this object.
     */
    protected final SparseIntArray targetResMap = new SparseIntArray();
    /**
     * Ids already known to have no target, so later calls return them unchanged without another
     * name lookup.
     */
    protected final Set<Integer> noTargetResMap = new HashSet<>();

    protected abstract String getTargetResName(String resName);

    protected boolean enableMap() {
        return true;
    }

    @Override
    public final int getMapId(Resources resources, int resId) {
        if (!enableMap() || !ParserUtil.isValidResId(resId)) {
            return resId;
        }
        int mapResId;
        synchronized (targetResMap) {
            if (noTargetResMap.contains(resId)) {
                return resId;
            }
            mapResId = targetResMap.get(resId);
            if (mapResId != 0) {
                return mapResId;
            }
        }
        // The name lookup runs outside the lock, so two threads can resolve the same id at once
        // before either records its result.
        String resName = resources.getResourceEntryName(resId);
        String targetResName = getTargetResName(resName);
        if (TextUtils.isEmpty(targetResName)) {
            synchronized (targetResMap) {
                noTargetResMap.add(resId);
            }
            return resId;
        }
        // Looks the name up in the original's type and package, e.g. drawable "bg" with suffix
        // "_4_pad" is looked up as drawable "bg_4_pad"; getIdentifier returns 0 when that name is
        // missing.
        int targetResId = resources.getIdentifier(targetResName, resources.getResourceTypeName(resId), resources.getResourcePackageName(resId));
        synchronized (targetResMap) {
            if (targetResId != 0) {
                mapResId = targetResId;
                targetResMap.put(resId, targetResId);
            } else {
                mapResId = resId;
                noTargetResMap.add(resId);
            }
        }
        if (VLogger.isDebug) {
            VLogger.debug(TAG, "getMapId(), resName:" + resName + ", target:" + targetResName + ",  find?:" + (mapResId != resId));
        }
        return mapResId;
    }
}
