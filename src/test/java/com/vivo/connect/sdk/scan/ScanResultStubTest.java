package com.vivo.connect.sdk.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import ipc.DefaultNotifyDealer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanResultStubTest {
    private final List<String> calls = new ArrayList<>();
    private final DefaultNotifyDealer.Listener listener = (DefaultNotifyDealer.Listener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{DefaultNotifyDealer.Listener.class},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                calls.add(method.getName() + ":" + args[0] + ":" + args[1]);
                return null;
            });

    @After
    public void tearDown() {
        ScanResultStub.replaceListener(listener, null);
    }

    /** Calls the stub as the connection service does, through its binder. */
    private static void transact(IBinder binder, int index, String descriptor, Object... args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        for (Object arg : args) {
            if (arg instanceof String) {
                data.writeString((String) arg);
            } else if (arg instanceof Bundle) {
                data.writeInt(1);
                ((Bundle) arg).writeToParcel(data, 0);
            } else if (arg == null || arg instanceof IBinder) {
                data.writeStrongBinder((IBinder) arg);
            }
        }
        binder.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
        reply.readException();
        data.recycle();
        reply.recycle();
    }

    @Test
    public void aDeviceBundleFromTheServiceReachesTheListenersOnTheMainThread() throws Exception {
        ScanResultStub stub = new ScanResultStub();
        ScanResultStub.replaceListener(null, listener);
        Bundle device = new Bundle();
        device.putInt("type", 7);
        device.putString("device_id", "peer-1");
        device.putInt("data_amount", 42);

        transact(stub, 1, "ipc.DeviceCallback", device);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, calls.size());
        assertEquals("onServiceDisconnected:peer-1:42", calls.get(0));
    }

    @Test
    public void theServiceBinderHandedInARequestIsKept() throws Exception {
        ScanResultStub stub = new ScanResultStub();
        Binder service = new Binder();
        Bundle args = new Bundle();
        args.putBinder("k_client_request", service);

        transact(stub, 4, "ipc.DeviceCallback", "server_request_stub", args, null);

        assertNotNull(stub.getService());
        assertSame(service, stub.getService().asBinder());
    }
}
