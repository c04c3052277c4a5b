package com.vivo.upgradelibrary.normal.upgraderequest;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.vivo.upgradelibrary.common.interfaces.ICountryCode;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConstants;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.network.BaseNetworkClient;
import com.vivo.upgradelibrary.common.network.HttpConnector;
import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.common.utils.SystemPropertiesUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;

/**
 * The app's upgrade query: POSTs the form-encoded (and, where the security SDK works, encrypted)
 * parameters to the upgrade server's /upgrade/query and reads its JSON answer into the
 * AppUpdateInfo. The server address is the system property debug.vivo.upgrade.server
 * (default http://127.0.0.1:8580).
 */
public final class NormalRequestApp extends BaseNetworkClient {
    private static final String TAG = "NormalRequestApp";
    public static final String SERVER_PROPERTY = "debug.vivo.upgrade.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8580";

    public static String getServerAddress() {
        String server = SystemPropertiesUtils.getSystemString(SERVER_PROPERTY);
        return TextUtils.isEmpty(server) ? DEFAULT_SERVER : server;
    }

    /**
     * Fills appinfo from the server's answer; stat 300 when the server can't be reached or fails,
     * 303 when its answer can't be read.
     */
    public void query(final AppUpdateInfo appinfo, UpgradeRequest request) {
        ModuleBridgeManager manager = ModuleBridgeHolder.manager;
        HashMap<String, String> params = new HashMap<>();
        params.put("checkWay", request.getCheckWay());
        params.put("manual", request.isManual() ? "1" : "0");
        params.put("flags", String.valueOf(BridgeConstants.flags));
        params.put("locale", Locale.getDefault().getLanguage());
        ICountryCode countryCode = manager.countryCodeProvider;
        params.put("country", countryCode != null ? countryCode.getCountryCode() : Locale.getDefault().getCountry());
        params.put("nt", String.valueOf(NetworkUtils2.getNetworkType(manager.getContext())));
        String answer;
        try {
            URL url = new URL(getServerAddress() + "/upgrade/query");
            HttpURLConnection connection = HttpConnector.post(url, combinePostParams(appinfo, params), 15000, 15000,
                    null, "application/x-www-form-urlencoded");
            try {
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    UpgradeLog.logError(TAG, "server answered " + code);
                    appinfo.stat = 300;
                    return;
                }
                answer = readAll(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            UpgradeLog.logError(TAG, "query failed: " + e);
            appinfo.stat = 300;
            return;
        }
        try {
            if (manager.securityHandler != null) {
                answer = manager.securityHandler.decodeString(manager.getContext(), answer);
            }
            new GsonBuilder().registerTypeAdapter(appinfo.getClass(), (InstanceCreator<AppUpdateInfo>) type -> appinfo)
                    .create().fromJson(answer, appinfo.getClass());
            UpgradeLog.logInfo(TAG, "query answer: " + appinfo);
        } catch (Exception e) {
            UpgradeLog.logError(TAG, "bad answer: " + e);
            appinfo.stat = 303;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
