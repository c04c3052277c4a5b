/*
 * Runs a task only when no Wi-Fi P2P group is in the way, otherwise arming a dialog that removes
 * the group first. initializeChannel must run beforehand: it opens the channel on a ScheduleRunner
 * task, and onChannelDisconnected clears it again. checkP2pAndRun posts the check the same way;
 * while the scanner is transmitting, the task skips the check and goes straight to the handler.
 * release closes the channel and tears down the dialog.
 */
package wifip2p;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import app.log.AppLog;
import app.iot.util.ScheduleRunner;

import com.vivo.share.view.dialog.DialogCallback;
import com.vivo.share.view.dialog.scanner.ScanDialog;

public class WifiP2pGuard implements WifiP2pManager.ChannelListener {
    public static final String TAG = WifiP2pGuard.class.getSimpleName();

    /**
     * Null until initializeChannel's task has run and again after a disconnect.
     */
    private WifiP2pManager.Channel channel;
    private WifiP2pManager wifiP2pManager;
    private Context context;
    private DialogCallback dialog;
    private Handler handler;
    private ScanDialog scanner;

    public WifiP2pGuard(Context context, DialogCallback dialog, Handler handler, ScanDialog scanner) {
        this.context = context;
        this.wifiP2pManager = context.getSystemService(WifiP2pManager.class);
        this.dialog = dialog;
        this.handler = handler;
        this.scanner = scanner;
    }

    /**
     * With no channel the task is neither run nor queued. Otherwise no group and no creating or
     * created usage state runs the task at once on the main looper thread; anything else posts,
     * through the handler, the setting of a positive-button listener on the dialog.
     */
    private void runAfterP2pCheck(Runnable task) {
        if (scanner.isTransmitting()) {
            handler.post(task);
            return;
        }
        if (channel != null) {
            wifiP2pManager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                @Override
                public void onGroupInfoAvailable(WifiP2pGroup group) {
                    if (group == null && !isP2pInUse()) {
                        task.run();
                    } else {
                        AppLog.info(TAG, "isP2pUsing,show dialog");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setPositiveListener(
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                                    // The task runs once the group removal has
                                                    // finished; a failed removal is logged and the
                                                    // task still runs, as the user asked to share.
                                                    wifiP2pManager.removeGroup(channel,
                                                            new WifiP2pManager.ActionListener() {
                                                                @Override
                                                                public void onSuccess() {
                                                                    task.run();
                                                                }

                                                                @Override
                                                                public void onFailure(int reason) {
                                                                    AppLog.error(TAG, "removeGroup failed: " + reason);
                                                                    task.run();
                                                                }
                                                            }
                                                    );
                                                }
                                                // Any button dismisses the dialog, but only the
                                                // positive one leads to the task, so other buttons
                                                // drop it.
                                                dialogInterface.dismiss();
                                            }
                                        }
                                );
                            }
                        });

                    }
                }
            });
        }
    }

    /**
     * getString returns null for an absent setting, which matches neither state, so P2P then
     * counts as unused.
     */
    private boolean isP2pInUse() {
        String p2pUsageState = Settings.Global.getString(context.getContentResolver(),
                "wifi_p2p_usage_state");
        AppLog.error(TAG, "isP2pUsing: " + p2pUsageState);
        return "GroupCreating".equals(p2pUsageState) || "GroupCreated".equals(p2pUsageState);
    }

    public void checkP2pAndRun(Runnable task) {
        ScheduleRunner.postTask(new Runnable() {
            @Override
            public void run() {
                runAfterP2pCheck(task);
            }
        });
    }

    public void initializeChannel() {
        ScheduleRunner.postTask(new Runnable() {
            @Override
            public void run() {
                // The main looper makes this channel's listeners, including group info and removal
                // callbacks, run on the main thread; passing this registers onChannelDisconnected.
                channel = wifiP2pManager.initialize(context,
                        Looper.getMainLooper(), WifiP2pGuard.this
                );
            }
        });
    }

    @Override
    public void onChannelDisconnected() {
        channel = null;
    }

    /**
     * Closes the channel only if one is open; dialog.onDestroy runs in every case.
     */
    public void release() {
        if (channel != null) {
            channel.close();
        }
        dialog.onDestroy();
    }
}
