package com.vivo.connect.sdk.util;

import com.google.gson.Gson;
import com.vivo.connect.SwitchLayerResult;

/** Stand-in for the ConnectBase SDK converters: JSON to result objects and back for logs. */
public final class SdkConverters {

    private SdkConverters() {
    }

    /** Null or blank JSON gives null, as Gson does. */
    public static SwitchLayerResult toSwitchLayerResult(String json) {
        return new Gson().fromJson(json, SwitchLayerResult.class);
    }

    public static String toDebugString(SwitchLayerResult result) {
        return new Gson().toJson(result);
    }
}
