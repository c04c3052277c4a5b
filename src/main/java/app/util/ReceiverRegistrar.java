package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.vivo.share.utils.BroadcastUtils;

/**
 * The web-share name of the app's receiver registrar: registers receivers for system and
 * app-internal broadcasts through BroadcastUtils.
 */
public final class ReceiverRegistrar {
    private ReceiverRegistrar() {
    }

    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        BroadcastUtils.registerReceiver(context, receiver, filter);
    }
}
