/*
 * Reads a whole asset as UTF-8 text through the app context, returning null when there is no
 * context or any exception occurs.
 */
package com.vivo.share.web.support.util;

import android.content.Context;

import java.io.InputStream;

import app.webshare.ShareApi;

public class AssetReader {

    /*
     * 读取asset文件中的String
     */
    public static String readAssetText(String path) {
        String result = null;
        try {
            Context ctx = ShareApi.getAppContext();
            if (ctx != null) {
                try (InputStream is = ctx.getAssets().open(path)) {
                // The buffer is sized from available() and filled by a single read call.
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                result = new String(buffer, "UTF-8");
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

}
