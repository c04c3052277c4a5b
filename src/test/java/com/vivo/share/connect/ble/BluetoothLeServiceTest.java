package com.vivo.share.connect.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothLeServiceTest {

    /**
     * The union exchange between two devices: the receiver's info carries its public key, the
     * sender encrypts the group credentials with the agreed key, the receiver reads them back.
     */
    @Test
    public void senderCredentialsAreReadBackByReceiver() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        List<Object[]> receiverCalls = Collections.synchronizedList(new ArrayList<>());
        BluetoothLeService receiver = Robolectric.buildService(BluetoothLeService.class).create().get();
        IBluetoothLe receiverLe = open(receiver, "RECV01abcdefghij", "Pad", receiverCalls);
        BluetoothLeService sender = Robolectric.buildService(BluetoothLeService.class).create().get();
        IBluetoothLe senderLe = open(sender, "SEND01abcdefghij", "Phone", new ArrayList<>());
        BluetoothGattServer server = (BluetoothGattServer) field(receiver, "gattServer");
        BluetoothGattServerCallback serverCallback = (BluetoothGattServerCallback) field(receiver, "serverCallback");

        // The sender finds the receiver's union advertisement and connects to it.
        senderLe.startScan();
        BluetoothDevice receiverDevice = adapter.getRemoteDevice("11:22:33:44:55:66");
        ScanRecord record = ScanRecord.parseFromBytes(unionAdvertisement("RECV01", "abcdefghij", "Pad"));
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new ScanResult(receiverDevice, record, -40, SystemClock.elapsedRealtimeNanos()));
        }
        assertTrue(senderLe.connect("RECV01"));
        waitFor(() -> !shadowOf(receiverDevice).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(receiverDevice).getBluetoothGatts().get(0);

        // The receiver answers the sender's read of the union info.
        BluetoothDevice senderDevice = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        BluetoothGattService union = unionService();
        serverCallback.onCharacteristicReadRequest(senderDevice, 1, 0,
                union.getCharacteristic(BleUuids.UnionUuids.unionInfo.getUuid()));
        List<byte[]> responses = shadowOf(server).getResponses();
        union.getCharacteristic(BleUuids.UnionUuids.unionInfo.getUuid()).setValue(responses.get(responses.size() - 1));
        shadowOf(gatt).addDiscoverableService(union);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED);

        // The sender writes its group; the receiver gets it back in clear.
        senderLe.writeSenderInfo(0, "DIRECT-ab-share", "passw0rd1234", "02:00:00:aa:bb:cc", 2412, 0, 0,
                null, 0, null, false, false);
        byte[] written = shadowOf(gatt).getLatestWrittenBytes();
        assertFalse(ByteUtil.toText(written).contains("passw0rd1234"));
        serverCallback.onCharacteristicWriteRequest(senderDevice, 2,
                union.getCharacteristic(BleUuids.UnionUuids.unionName.getUuid()), false, false, 0, written);

        Object[] senderInfo = null;
        for (Object[] call : receiverCalls) {
            if (call[0].equals("onSenderInfoReceived")) {
                senderInfo = call;
            }
        }
        assertArrayEquals(new Object[]{"DIRECT-ab-share", "passw0rd1234", "02:00:00:aa:bb:cc"},
                Arrays.copyOfRange(senderInfo, 2, 5));
    }

    /** Opens a BLE service as its device's share service does, its observer calls recorded in calls. */
    public static IBluetoothLe open(BluetoothLeService service, String id, String name, List<Object[]> calls)
            throws Exception {
        IBluetoothLe le = IBluetoothLe.Stub.asInterface(service.onBind(new Intent()));
        le.registerBluetoothLeObserver((BluetoothLeObserver) Proxy.newProxyInstance(
                BluetoothLeServiceTest.class.getClassLoader(), new Class<?>[]{BluetoothLeObserver.class},
                (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    if (args != null) {
                        call.addAll(Arrays.asList(args));
                    }
                    calls.add(call.toArray());
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
        le.open(id, name, new ArrayList<>(Collections.singletonList(0)));
        shadowOf(Looper.getMainLooper()).idle();
        return le;
    }

    private static BluetoothGattService unionService() {
        BluetoothGattService service = new BluetoothGattService(BleUuids.UnionUuids.unionService.getUuid(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleUuids.UnionUuids.unionInfo.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        service.addCharacteristic(new BluetoothGattCharacteristic(BleUuids.UnionUuids.unionName.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return service;
    }

    /** Union advertisement (id prefix under the band key) and its scan response (id rest, name, flag 1). */
    private static byte[] unionAdvertisement(String idPrefix, String idRest, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{3, 0x03, (byte) 0xE0, (byte) 0xFD});
        out.writeBytes(new byte[]{(byte) (3 + idPrefix.length()), 0x16, 20, 2});
        out.writeBytes(idPrefix.getBytes());
        byte[] response = new byte[27];
        System.arraycopy(idRest.getBytes(), 0, response, 0, idRest.length());
        System.arraycopy(name.getBytes(), 0, response, 10, name.length());
        response[26] = 1;
        out.writeBytes(new byte[]{30, 0x16, 0, 0});
        out.writeBytes(response);
        return out.toByteArray();
    }

    /** A private field of the service, such as its GATT server. */
    public static Object field(Object owner, String name) throws Exception {
        Field field = BluetoothLeService.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
