package com.vivo.upgradelibrary.common.network;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.interfaces.IIdentifierInter;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageHolder;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageInfo;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.UiSecurityManager$SecurityError;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.vivostyledialog.common.VersionUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the parameters the library's requests to the upgrade server carry.
 */
public abstract class BaseNetworkClient {
    /**
     * What every request tells the server: the app (package, version code), the library version
     * and the device (model, Android and ROM version, identifiers).
     */
    public Map getBaseAppUpdateParams(AppUpdateInfo updateInfo) {
        ModuleBridgeManager manager = ModuleBridgeHolder.manager;
        AppPackageInfo packageInfo = AppPackageHolder.appPackageInfo;
        HashMap<String, Object> params = new HashMap<>();
        params.put("pkgName", packageInfo.getPackageName());
        params.put("vercode", packageInfo.getVersionCode());
        params.put("sdkVersion", manager.sdkVersion);
        params.put("sdkVersionName", manager.sdkVersionName);
        params.put("model", Build.MODEL);
        params.put("androidVer", Build.VERSION.RELEASE);
        params.put("romVer", VersionUtil.getRomVersion());
        IIdentifierInter identifier = manager.identifierProvider;
        if (identifier != null) {
            params.put("vaid", identifier.getVaid());
            params.put("imei", identifier.getImei());
            params.put("sn", identifier.getSn());
            params.put("guid", identifier.getGuid());
            params.put("gaid", identifier.getGaid());
        }
        return params;
    }

    /**
     * The base parameters plus extra as a form body, encrypted by the security handler when it
     * can, else plain.
     */
    public String combinePostParams(AppUpdateInfo updateInfo, Map<String, String> extra) {
        Map<String, String> params = new LinkedHashMap<>();
        for (Object entry : getBaseAppUpdateParams(updateInfo).entrySet()) {
            Map.Entry<?, ?> param = (Map.Entry<?, ?>) entry;
            params.put(String.valueOf(param.getKey()), param.getValue() == null ? "" : String.valueOf(param.getValue()));
        }
        if (extra != null) {
            params.putAll(extra);
        }
        ModuleBridgeManager manager = ModuleBridgeHolder.manager;
        if (manager.securityHandler != null) {
            try {
                return manager.securityHandler.encryptParams(manager.getContext(), params);
            } catch (UiSecurityManager$SecurityError e) {
                UpgradeLog.logError("BaseNetworkClient", "encrypt failed, send plain params: " + e.getMessage());
            }
        }
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!TextUtils.isEmpty(param.getKey())) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().getEncodedQuery();
    }
}
