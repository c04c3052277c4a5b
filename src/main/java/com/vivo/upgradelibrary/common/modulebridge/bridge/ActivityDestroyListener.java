package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

public interface ActivityDestroyListener {
    void onAllActivitiesDestroyed(Context context);
}
