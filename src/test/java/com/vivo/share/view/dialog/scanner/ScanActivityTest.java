package com.vivo.share.view.dialog.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.share.R;
import com.vivo.share.ShareServiceStack;
import com.vivo.share.connect.ble.BleUuids;
import com.vivo.share.connect.ble.BluetoothLeService;
import com.vivo.share.connect.ble.BluetoothLeServiceTest;
import com.vivo.share.connect.ble.IBluetoothLe;
import com.vivo.share.service.IVivoShareServiceBinder;
import com.vivo.share.utils.SharedPrefUtils;
import com.vivo.share.utils.StatusManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.server.HttpServer;
import app.server.LoopbackServer;
import app.server.UrlUtils;
import app.share.state.ShareStateManager;
import app.transfer.MultithreadedManager;
import app.sharelink2.DeviceManager;
import ipc.VivoShareServiceExt;

/**
 * A share intent opens the device picker, which lists a device the link layer finds; a tap on it sends the
 * files. The other phone and the radios are the host's: its BLE side is a second BluetoothLeService
 * answering over the GATT shadows, the Wi-Fi P2P radio is Radio, and its transfer server is on 127.0.0.2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScanActivityTest.Radio.class, ScanActivityTest.RadioChannel.class})
public class ScanActivityTest {
    private static final String[] TEXTS = {"first file, thirty bytes long!", "the second one holds thirty-three",
            "and the third file carries forty bytes!!"};

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShareServiceStack services = new ShareServiceStack(app);
    private IVivoShareServiceBinder proxy;
    private ScanDialog picker;
    private final List<File> files = new ArrayList<>();
    // The receiving phone.
    private final List<Object[]> peerCalls = Collections.synchronizedList(new ArrayList<>());
    private BluetoothLeService peerBle;
    private IBluetoothLe peerLe;
    private BluetoothGattService peerService;
    private BluetoothGatt gatt;
    private BluetoothGattServerCallback serverCallback;
    private final BluetoothDevice sender = device("AA:BB:CC:DD:EE:01");
    private LoopbackServer.Peer peerServer;

    @After
    public void closeSharing() throws Exception {
        if (peerServer != null) {
            peerServer.stop();
        }
        // Sharing is switched off again, which drops the found device, for the tests that come next.
        VivoShareServiceExt.Stub.asInterface(proxy.queryBinder(3)).closeVivoShare();
        waitFor(() -> ShareStateManager.getInstance().getState() == 201);
    }

    @Test
    public void shareIntentOpensTheDevicePickerWithAFoundDevice() throws Exception {
        File file = new File(ShadowEnvironment.addExternalDir("sdcard"), "a.txt");
        Files.write(file.toPath(), "hello".getBytes());
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        assertEquals(ScanActivity.class.getName(),
                app.getPackageManager().resolveActivity(share, 0).activityInfo.name);

        RecyclerView nearby = openPickerAndFindPeer(share);
        assertTrue(String.valueOf(picker), picker.isShowing());
        assertEquals(1, nearby.getAdapter().getItemCount());
    }

    /**
     * Three files to the phone found over BLE: the offer goes over GATT, the phone joins the group and asks
     * for the task, which is posted to the port it named; it downloads every file, reports done, and the
     * picker shows the device as sent.
     */
    @Test
    public void filesSentToAPhoneArriveThereWhole() throws Exception {
        peerTakesTheFiles(sendToPeer());
    }

    /** The phone turns the offer down: its rejection comes back over GATT and the picker says so. */
    @Test
    public void sendThePhoneRejectsEndsAsFailed() throws Exception {
        peerRejects(sendToPeer());
        assertEquals(10, linkOwnerStatus());
        assertFalse(HttpServer.getInstance().isRunning());
    }

    /**
     * Sharing stays on after the phone turned an offer down; the picker is closed, the files are shared
     * again and the same phone tapped: it gets the new offer and takes the files.
     */
    @Test
    public void sendAgainAfterThePhoneRefusedReachesIt() throws Exception {
        peerRejects(sendToPeer());
        picker.findViewById(R.id.back_button).performClick();
        waitFor(() -> !picker.isShowing());
        peerCalls.clear();
        peerTakesTheFiles(sendToPeer());
    }

    private void peerRejects(RecyclerView grid) throws Exception {
        peerLe.reject();
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt,
                peerService.getCharacteristic(BleUuids.VivoUuids.stateChar.getUuid()));
        waitFor(() -> "Sending failed".contentEquals(subtitle(grid)));
        // The sender closes its GATT link, which the phone's server sees drop.
        waitFor(() -> shadowOf(gatt).isClosed());
        serverCallback.onConnectionStateChange(sender, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_DISCONNECTED);
    }

    /**
     * The phone reads the offer, joins the group and asks for the task, which is posted to the port it
     * named; it downloads every file, reports done, and the picker shows the device as sent.
     */
    private void peerTakesTheFiles(RecyclerView grid) throws Exception {
        // The offer, as the receiving phone reads it: sender's name, first file, count and size.
        String senderName = DeviceManager.getInstance().getDeviceName();
        assertEquals(Arrays.asList(senderName, "f0.txt", 3, 103L),
                Arrays.asList(peerCall("onShareRequestReceived")).subList(1, 5));
        assertEquals(-1, peerCall("onSenderInfoReceived")[6]); // the sender's server is on the default port

        // The phone joins the group; once its own server is up it reports status 0 with that port.
        Radio.clientJoins();
        waitFor(() -> linkOwnerStatus() == 3);
        peerServer = new LoopbackServer.Peer("127.0.0.2");
        assertEquals(200, fromPeer("POST", "/status", "status=0&device_port=" + peerServer.port).code);
        waitFor(() -> peerServer.uri != null);
        JSONObject task = new JSONObject(peerServer.body);
        assertTrue(peerServer.uri, peerServer.uri.contains("/task?"));
        assertEquals(Arrays.asList(senderName, 3, 103),
                Arrays.asList(task.getString("name"), task.getInt("count"), task.getInt("size")));

        LoopbackServer.Reply zip = fromPeer("GET", "/file_download", null);
        assertEquals(200, zip.code);
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.body))) {
            for (File file : files) {
                ZipEntry entry = in.getNextEntry();
                assertEquals(file.getName(), new File(entry.getName()).getName());
                assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
            }
        }
        assertEquals(200, fromPeer("POST", "/status", "status=8").code); // the sender then ends the link
        waitFor(() -> "Sent".contentEquals(subtitle(grid)) && !notifications().isEmpty());
        assertEquals(Collections.singletonList("Transfer complete: 3 documents transferred with Tablet"),
                notifications());
    }

    /** Opens the device picker for the share intent and lets the link layer find the phone "PEER01". */
    private RecyclerView openPickerAndFindPeer(Intent share) throws Exception {
        if (proxy == null) {
            ShareServiceStack.grantSharePermissions(app);
            proxy = IVivoShareServiceBinder.Stub.asInterface(services.bindAll());
            // A fresh process starts with sharing closed; an earlier test in this JVM may have left it open.
            ShareStateManager.getInstance().setState(-1);
        }
        SharedPrefUtils.setAuthorized(app, true);
        Robolectric.buildActivity(ScanActivity.class, share).setup();
        ScanDialog closed = picker;
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ScanDialog && ShadowDialog.getLatestDialog() != closed);
        picker = (ScanDialog) ShadowDialog.getLatestDialog();

        BluetoothManager bluetooth = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        ShadowBluetoothLeScanner scanner = shadowOf(bluetooth.getAdapter().getBluetoothLeScanner());
        waitFor(() -> !scanner.getScanCallbacks().isEmpty());
        assertEquals(1, scanner.getScanCallbacks().size());
        ShareServiceStack.peerFound(scanner, peer(), "PEER01", "Tablet");
        RecyclerView nearby = picker.findViewById(R.id.active_portrait_list);
        waitFor(() -> nearby.getAdapter().getItemCount() > 0);
        return nearby;
    }

    /**
     * Shares three files (103 bytes) to the phone and taps it in the picker; the phone answers the GATT
     * read of its receiver info and takes the written offer. Returns the list the phone shows in.
     */
    private RecyclerView sendToPeer() throws Exception {
        File dir = ShadowEnvironment.addExternalDir("sdcard");
        files.clear();
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < TEXTS.length; i++) {
            files.add(new File(dir, "f" + i + ".txt"));
            Files.write(files.get(i).toPath(), TEXTS[i].getBytes());
            uris.add(Uri.fromFile(files.get(i)));
        }
        HttpServer.setBindAddress("127.0.0.1");
        // A fresh process has counted no file sent; an earlier test in this JVM may have served some.
        MultithreadedManager.clear();
        openPickerAndFindPeer(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
                .setPackage(app.getPackageName()).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        if (peerLe == null) {
            peerBle = Robolectric.buildService(BluetoothLeService.class).create().get();
            peerLe = BluetoothLeServiceTest.open(peerBle, "PEER01abcdefghij", "Tablet", peerCalls);
        }
        BluetoothGattServer server = (BluetoothGattServer) BluetoothLeServiceTest.field(peerBle, "gattServer");
        serverCallback = (BluetoothGattServerCallback) BluetoothLeServiceTest.field(peerBle, "serverCallback");
        peerService = server.getService(BleUuids.VivoUuids.vivoService.getUuid());

        RecyclerView grid = picker.findViewById(R.id.nearby_offline_list);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.avatar_view).performClick();
        int connects = shadowOf(peer()).getBluetoothGatts().size();
        waitFor(() -> shadowOf(peer()).getBluetoothGatts().size() > connects);
        gatt = shadowOf(peer()).getBluetoothGatts().get(connects);
        // The phone's answers come on binder threads, so the main looper has already run the radio's
        // report of the group that the send asked for; the test plays them on the main thread.
        ShadowLooper.idleMainLooper();
        serverCallback.onCharacteristicReadRequest(sender, 1, 0,
                peerService.getCharacteristic(BleUuids.VivoUuids.receiverInfoChar.getUuid()));
        List<byte[]> responses = shadowOf(server).getResponses();
        peerService.getCharacteristic(BleUuids.VivoUuids.receiverInfoChar.getUuid())
                .setValue(responses.get(responses.size() - 1));
        shadowOf(gatt).addDiscoverableService(peerService);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED);
        waitFor(() -> shadowOf(gatt).getLatestWrittenBytes() != null);
        serverCallback.onCharacteristicWriteRequest(sender, 2,
                peerService.getCharacteristic(BleUuids.VivoUuids.senderInfoChar.getUuid()), false, false, 0,
                shadowOf(gatt).getLatestWrittenBytes());
        return grid;
    }

    private BluetoothDevice peer() {
        return device("11:22:33:44:55:66");
    }

    private BluetoothDevice device(String address) {
        return app.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(address);
    }

    private Object[] peerCall(String name) {
        for (Object[] call : peerCalls) {
            if (call[0].equals(name)) {
                return call;
            }
        }
        throw new AssertionError(name + " not called");
    }

    /**
     * This device's Wi-Fi P2P radio (127.0.0.1 on the group): createGroup forms the group that the config
     * asks for, the phone's join is reported with clientJoins, and removeGroup takes the group down.
     */
    @Implements(WifiP2pManager.class)
    public static class Radio extends ShadowWifiP2pManager {
        static volatile WifiP2pGroup group;

        @Implementation
        @Override
        protected void createGroup(WifiP2pManager.Channel channel, WifiP2pConfig config,
                WifiP2pManager.ActionListener listener) {
            group = new WifiP2pGroup();
            group.setNetworkName(config.getNetworkName());
            group.setPassphrase(config.getPassphrase());
            WifiP2pDevice owner = new WifiP2pDevice();
            owner.deviceAddress = "02:00:00:aa:bb:cc";
            group.setOwner(owner);
            group.setIsGroupOwner(true);
            group.setFrequency(2412);
            setGroupInfo(channel, group);
            super.createGroup(channel, config, listener);
        }

        @Implementation
        @Override
        protected void removeGroup(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
            setGroupInfo(channel, null);
            super.removeGroup(channel, listener);
            report(new WifiP2pInfo(), null);
        }

        static void clientJoins() throws Exception {
            WifiP2pDevice client = new WifiP2pDevice();
            client.deviceAddress = "02:00:00:dd:ee:ff";
            group.addClient(client);
            WifiP2pInfo info = new WifiP2pInfo();
            info.groupFormed = true;
            info.isGroupOwner = true;
            info.groupOwnerAddress = InetAddress.getByName("127.0.0.1");
            report(info, group);
        }

        private static void report(WifiP2pInfo info, WifiP2pGroup formed) {
            new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                            .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info)
                            .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP, formed)));
        }
    }

    /**
     * A channel to this device's Wi-Fi P2P radio: closing it (the picker does when it is closed) ends
     * nothing on the host, which has no P2P system service behind the channel.
     */
    @Implements(WifiP2pManager.Channel.class)
    public static class RadioChannel {
        @Implementation
        protected void close() {
        }
    }

    /** A request of the phone on 127.0.0.2 to the sender's server, built as the receiving code builds it. */
    private LoopbackServer.Reply fromPeer(String method, String path, String query) throws Exception {
        Uri url = UrlUtils.buildUrl(true, "127.0.0.1", 10113, path).buildUpon()
                .encodedQuery(query == null ? null : "identifier=PEER01abcdefghij&" + query).build();
        return LoopbackServer.request("127.0.0.2", method, url.toString(), method.equals("GET") ? null : "");
    }

    private List<String> notifications() {
        List<String> shown = new ArrayList<>();
        for (Notification note : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            shown.add(note.extras.getString(Notification.EXTRA_TITLE) + ": "
                    + note.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        }
        return shown;
    }

    private static int linkOwnerStatus() {
        return StatusManager.getInstance().getStatus("PEER01");
    }

    private static CharSequence subtitle(RecyclerView list) {
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_subtitle)).getText();
    }

    /** Runs the main looper (its clock 100 ms a step) and the started work until the condition holds. */
    private void waitFor(ShareServiceStack.Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            services.runStartedWork();
            Thread.sleep(20);
        }
    }
}
