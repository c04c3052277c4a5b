package com.vivo.upgradelibrary.common.interfaces;

import android.app.Activity;

public interface OnActivityMultiWindowChangedCallback {
    void onActivityMultiWindowChanged(Activity activity, boolean isInMultiWindowMode);
}
