/*
 * Maps each dialog condition to a localized title string. getDialogTitle logs the requested
 * condition, picks a string resource id in a switch, and returns the text resolved from the
 * context's resources. A null condition throws NullPointerException at the switch, after the log
 * line.
 */
package com.vivo.easyshare.web.util;

import android.content.Context;
import android.content.res.Resources;

import com.vivo.easyshare.web.R;

import app.util.LogUtils;

public class WebShareDialogResourceUtils {
    /**
     * There are nine conditions, and each one has its own case in getDialogTitle.
     */
    public enum Condition {
        REQUEST_WIFI,
        REQUEST_PERMISSION,
        USE_MOBILE_NETWORK,
        USE_WIFI_NETWORK,
        LOGIN,
        PROXY_REMAIN_RUN_OUT,
        PROXY_REMAIN_NOT_ENOUGH,
        PROXY_SERVER_BUSY,
        CONNECT_ERROR,
    }

    public static String getDialogTitle(Context context, Condition cause) {
        LogUtils.logInfoWithTag("WebShareTitle", "title for " + cause);
        Resources resources = context.getResources();
        int resourceId;
        switch (cause) {
            case REQUEST_WIFI: {
                resourceId = R.string.web_request_wifi_dialog_title;
                break;
            }
            case REQUEST_PERMISSION: {
                resourceId = R.string.web_permission_title;
                break;
            }
            case USE_MOBILE_NETWORK: {
                resourceId = R.string.web_dialog_title_use_mobile_network;
                break;
            }
            case USE_WIFI_NETWORK: {
                resourceId = R.string.web_dialog_title_use_wifi_network;
                break;
            }
            case LOGIN: {
                resourceId = R.string.web_start_login;
                break;
            }
            case PROXY_REMAIN_RUN_OUT: {
                resourceId = R.string.web_title_proxy_remain_run_out;
                break;
            }
            case PROXY_REMAIN_NOT_ENOUGH: {
                resourceId = R.string.web_title_proxy_remain_not_enough;
                break;
            }
            case PROXY_SERVER_BUSY: {
                resourceId = R.string.web_title_proxy_server_busy;
                break;
            }
            case CONNECT_ERROR: {
                resourceId = R.string.web_connect_error;
                break;
            }
            // Reached only by a Condition without its own case; every current value has one, so
            // this generic prompt title is a fallback.
            default: {
                resourceId = R.string.web_dialog_title_prompt;
                break;
            }
        }
        return resources.getString(resourceId);
    }
}
