package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

import java.util.ArrayList;

/**
 * Device id and fallback server addresses for the library's network calls.
 */
public interface NetworkInfoProvider {
    String getDevId(Context context);

    ArrayList<String> getAddressList();
}
