package com.vivo.connect;

import android.content.Context;

/**
 * Stand-in for the ConnectBase SDK entry point (device connectivity service, not shipped here).
 * The client it hands out talks to the other stand-in clients of this process, so two clients
 * (this one and a peer built with {@link ConnectionClient#ConnectionClient(Context, String)})
 * advertise, discover, connect and exchange payloads with each other.
 */
public final class ConnectBase {

    private ConnectBase() {
    }

    /** The client of this device: one per application. */
    public static ConnectionClient getConnectionClient(Context context) {
        return ConnectionClient.of(context);
    }

    public static ScenceSync getScenceSync(Context context) {
        return new ScenceSync(context);
    }
}
