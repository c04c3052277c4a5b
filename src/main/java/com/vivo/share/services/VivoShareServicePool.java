/*
 * Runs as a bound Android service whose binder stub takes calls from bound clients and routes them
 * to ShareLinkManager, the TransmitController queue, the StatusManager store, and main-thread
 * dialogs and toasts. Outgoing sends are queued in TransmitController and started through
 * startTask, or through a one-shot NFC starter. Either starter builds the task info on the app
 * executor, picks a local HTTP port and asks ShareLinkManager to connect. cancelTransmit and
 * getTransmitStatus read and update the same per-device status map. Closing goes through
 * shutdownVivoShare on the main looper, which tears down transfers and state and schedules a
 * delayed stopSelf that asks the inner callback for its share state first.
 */
package com.vivo.share.services;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.connbase.nfc.NfcTouchedInfo;
import com.vivo.connect.ConnectBase;
import com.vivo.easyshare.web.share.WebAsyncService;
import com.vivo.share.R;
import com.vivo.share.App;
import com.vivo.share.device.ShareDevice;
import com.vivo.share.service.IDeviceCallback;
import com.vivo.share.service.ITransmitCallback;
import com.vivo.share.service.inner.IVivoShareInnerCallback;
import com.vivo.share.service.inner.IVivoShareInnerService;
import com.vivo.share.transfer.bean.TaskInfo;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.BroadcastUtils;
import com.vivo.share.utils.AvatarUtils;
import com.vivo.share.utils.NfcConnectionHelper;
import com.vivo.share.utils.RoleManager;
import com.vivo.share.utils.ServiceUtils;
import com.vivo.share.utils.SharedPrefUtils;
import com.vivo.share.utils.ShareUtils;
import com.vivo.share.utils.StatusManager;
import com.vivo.share.utils.WifiAuthorizeHelper;
import com.vivo.share.view.activity.PermissionActivity;
import com.vivo.share.view.dialog.ShareDialogs;
import com.vivo.share.view.dialog.ShareDialogsImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import lanlera.VivoShareManager;
import app.sharelink2.DeviceManager;
import app.sharelink2.EventDispatcher;
import app.sharelink2.RemoteCallbackManager;
import app.sharelink2.ShareLinkManager;
import app.sharelink2.TransmitController;
import app.sharelink2.WebTransmitController;

import app.channel.WebController;

import app.log.AppLog;

import app.file.ShareFileManager;

import app.transfer.MultithreadedManager;

import app.http.controller.TaskController;

import app.server.HttpServer;

import analytics.AnalyticsManager;

import de.greenrobot.event.EventBus;

import ipc.IDeviceCallback2;
import ipc.ITransmitCallback2;

import websocket.WebSocketHolder;

import notify.ProgressNotifier;

import com.vivo.share.transfer.bean.Status;

import websocket.ResultCallback2;
import websocket.WebSocketBase;

import share.migrate.DataMigrator;

import app.webshare.event.WebUploadPauseEvent;
import app.webshare.event.WebUploadResumeEvent;

import org.json.JSONObject;

/**
 * 对外提供 aidl service，作为传输模块和连接模块的中枢
 */
public class VivoShareServicePool extends Service implements TransmitController.TaskStarter,
    DataMigrator.MigrationListener {

  private static final String TAG = "VivoShareServicePool";

  //pc端连接状态查询Uri
  private static final Uri connectStateUri = Uri.parse("content://com.vivo.pcsuite/connect_state");
  /**
   * 用户是否解绑该service
   */
  private boolean unbound = false;
  /**
   * handler in mainthread
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Set in onCreate to the RemoteCallbackManager singleton and used by every register and
   * unregister helper; Android runs onCreate before onBind, so the binder cannot reach these
   * helpers while it is unset.
   */
  private RemoteCallbackManager transmitController;

  /**
   * The callback last passed to registerInnerCallback; it is nulled on unregister or when its
   * process dies. resetVivoShare, shutdownVivoShare and getVivoShareState skip it when null.
   */
  private IVivoShareInnerCallback innerCallback;
  /**
   * Returned from every onBind. The stub holds only a weak reference back to this service, so a
   * stub call made after the service is collected logs an error or returns a default instead of
   * reaching it.
   */
  private final IVivoShareInnerService.Stub binder = new InnerServiceStub(this); //aidl 接口的实现类
  /**
   * Started on each successful openVivoShare while non-null; onMigrationSkipped detaches and
   * clears it, so later opens start no migration. Its progress arrives in the MigrationListener
   * methods at the end of the class.
   */
  private DataMigrator dataMigrator = new DataMigrator(this);
  private ShareDialogs dialogHelper = new ShareDialogsImpl();
  /**
   * Time in milliseconds of the last shown migration progress notification; it is read and written
   * only inside runnables on the main looper, so onProgress's 500 ms throttle needs no locking.
   */
  private long lastProgressTime = 0L;

  /**
   * Clears the service's inner callback when the remote process that holds it dies. Like the stub,
   * it keeps only a weak reference, so the binder framework holding this recipient does not keep
   * the service alive.
   */
  private static class BinderDeathRecipient implements IBinder.DeathRecipient {
    private WeakReference<VivoShareServicePool> poolRef;

    BinderDeathRecipient(VivoShareServicePool pool) {
      poolRef = new WeakReference<>(pool);
    }

    @Override
    public void binderDied() {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        try {
          // Unlinks itself first; a failure here is only logged, so the field below is still
          // cleared.
          pool.innerCallback.asBinder().unlinkToDeath(this, 0);
        } catch (Exception e) {
          AppLog.warn("VivoShareServicePool", "binderDied#unlinkToDeath failed: " + e.getMessage());
        }
        // After this, the null checks elsewhere skip the dead callback instead of raising
        // RemoteException on each use.
        pool.innerCallback = null;
      }
    }
  }

  /**
   * One shared recipient, linked in registerInnerCallback and unlinked in unregisterInnerCallback,
   * binderDied and releaseResources; reusing the same instance is what lets unlinkToDeath match
   * the earlier link.
   */
  private BinderDeathRecipient deathRecipient = new BinderDeathRecipient(this);

  /**
   * aidl service的实现入口
   */
  private static class InnerServiceStub extends IVivoShareInnerService.Stub {
    /**
     * Weak so that the binder object, which the system and remote clients can keep, does not hold
     * a stopped service in memory.
     */
    private WeakReference<VivoShareServicePool> poolRef;

    InnerServiceStub(VivoShareServicePool pool) {
      poolRef = new WeakReference<>(pool);
    }

    @Override
    public void stopScan(int type) {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.stopScan(type);
      } else {
        AppLog.error(VivoShareServicePool.TAG, "stopScan: service is null.");
      }
    }

    @Override
    public void startGuideActivity() {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.startGuideActivity();
      } else {
        AppLog.error(VivoShareServicePool.TAG, "startGuideActivity: service is null.");
      }
    }

    @Override
    public void unregisterDeviceCallback(IDeviceCallback callback) {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.unregisterDeviceCallback(callback);
      } else {
        AppLog.error(VivoShareServicePool.TAG, "unregisterDeviceCallback: service is null.");
      }
    }

    @Override
    public void unregisterTransmitCallback(ITransmitCallback callback) {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.unregisterTransmitCallback(callback);
      } else {
        AppLog.error(VivoShareServicePool.TAG, "unregisterTransmitCallback: service is null.");
      }
    }

    @Override
    public void unregisterInnerCallback(IVivoShareInnerCallback callback) {
      AppLog.warn("VivoShareServicePool", "Unregister inner callback.");
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        try {
          // The death link is removed, and both ShareLinkManager and pool.innerCallback drop the
          // callback, so later calls no longer reach the old remote.
          pool.innerCallback.asBinder().unlinkToDeath(pool.deathRecipient, 0);
        } catch (Exception e) {
          AppLog.warn("VivoShareServicePool", "unlinkToDeath failed: " + e.getMessage());
        }
        pool.innerCallback = null;
        ShareLinkManager.getInstance().setShareCallback(null);
      } else {
        AppLog.error(VivoShareServicePool.TAG, "unregisterInnerCallback: service is null.");
      }
    }

    @Override
    public void onConnected(int connectionType, String address, int port,
        boolean peerVivoFlag, boolean isOwner, boolean isSenderVivo, String extraData) {
      // Connection events go straight to ShareLinkManager; they need no service instance, so they
      // have no null-pool branch.
      ShareLinkManager.getInstance().onConnect(connectionType, address, port,
          peerVivoFlag, isOwner, isSenderVivo, extraData);
    }

    @Override
    public void onConnectFailed(int connectionType, int reason) throws RemoteException {
      ShareLinkManager.getInstance().onConnectFailed(connectionType, reason);
    }

    @Override
    public void onDisconnected(int connectionType) throws RemoteException {
      ShareLinkManager.getInstance().onDisconnected(connectionType);
      // ShareLinkManager is told first. Then, for any connection type, the service posts the Wi-Fi
      // P2P conflict dialog through onPcDisconnected.
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.onPcDisconnected();
      }
    }

    @Override
    public void onDeviceDiscover(int connectionType, boolean isMatch, String deviceId,
        String name, int signal, int version, int brand,
        int type, boolean isBleSupported, String remoteAddress, boolean supportNfc,
        int deviceInfoType) {
      ShareLinkManager.getInstance()
          .onDeviceDiscover(connectionType, isMatch, deviceId, name,
              signal, version, brand, type, isBleSupported,
              remoteAddress, supportNfc, deviceInfoType);

    }

    @Override
    public void onScanResult(int connectionType, boolean isScanSuccess) throws RemoteException {
      ShareLinkManager.getInstance().onScanResult(connectionType, isScanSuccess);
    }

    @Override
    public void connectPC(Intent intent) {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.connectPC(intent);
      } else {
        AppLog.error(VivoShareServicePool.TAG, "connectPC: service is null.");
      }
    }

    @Override
    public void share_link_close() {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        // releaseResources clears devices, statuses, the task queue and the starter before
        // ShareLinkManager closes; unlike shutdownVivoShare, no server stop, role reset or delayed
        // stopSelf follows.
        pool.releaseResources();
        ShareLinkManager.getInstance().close(false);
      } else {
        AppLog.error(VivoShareServicePool.TAG, "share_link_close: service is null.");
      }
    }

    @Override
    public void share_link_open_by_ble() {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        // Opens with source value 105 and the same connect-state list that openVivoShare builds,
        // but skips the hotspot, authorization and permission checks that openVivoShare makes.
        ShareLinkManager.getInstance()
            .open(105, pool.buildConnectStates());
      } else {
        AppLog.error(VivoShareServicePool.TAG, "share_link_open_by_ble: service is null.");
      }
    }

    @Override
    public void share_link_open_by_wifi() {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        // Same as the BLE open above, with source value 104.
        ShareLinkManager.getInstance()
            .open(104, pool.buildConnectStates());
      } else {
        AppLog.error(VivoShareServicePool.TAG, "share_link_open_by_wifi: service is null.");
      }
    }

    @Override
    public void pcConnectByConnectBase(String deviceName, String deviceId, String serviceId,
        boolean isOwner, int deviceType) throws RemoteException {
      AppLog.debug(TAG,
          "lanConnectByConnectBase() called with: deviceName = [" + deviceName + "], deviceId = ["
              + deviceId + "], serviceId = [" + serviceId + "], isOwner = [" + isOwner + "]");
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.lanConnectByConnectBase(deviceName, deviceId, serviceId, isOwner, deviceType);
      } else {
        AppLog.error(TAG, "openVivoShare: service is null.");
      }
    }

    @Override
    public void nfcConnectByConnectBase(List<NfcTouchedInfo> touchedInfoList, String deviceName,
        String deviceId, String serviceId, boolean isConnectInitiator, boolean isSender)
        throws RemoteException {
      AppLog.debug(TAG,
          "nfcConnectByConnectBase() called with: deviceName = [" + deviceName + "], deviceId = ["
              + deviceId + "], serviceId = [" + serviceId + "], isConnectInitiator = ["
              + isConnectInitiator + "]");
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.nfcConnectByConnectBase(touchedInfoList, deviceName, deviceId, serviceId,
            isConnectInitiator, isSender);
      } else {
        AppLog.error(TAG, "openVivoShare: service is null.");
      }
    }

    @Override
    public void openVivoShare(int source) {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.openVivoShare(source);
      } else {
        AppLog.error(VivoShareServicePool.TAG, "openVivoShare: service is null.");
      }
    }

    @Override
    public void closeVivoShare() {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.closeVivoShare();
      } else {
        AppLog.error(VivoShareServicePool.TAG, "closeVivoShare: service is null.");
      }
    }

    @Override
    public void onStartBleConnect(boolean checkUserAuthState) {
      AppLog.info("VivoShareServicePool", "onStartBleConnect setTaskInfo null");
      // These resets run even when the pool is gone or no check is wanted. The stored task info,
      // the agree-received flag and the NFC touch flag are cleared, and the avatar is checked
      // before any new BLE connection.
      TaskManager.getInstance().setTaskInfo(null);
      TaskController.setAgreeReceived(false);
      AsyncService.setNfcTouchActive(false);
      AvatarUtils.checkAndSaveAvatarUri();
      VivoShareServicePool pool = poolRef.get();
      // The Wi-Fi authorization check runs only when the caller asks for it and the service is
      // alive; either other case logs the same message and returns.
      if (!checkUserAuthState || pool == null) {
        AppLog.error(VivoShareServicePool.TAG, "userAuthorizeCheck error, service is null.");
        return;
      }
      pool.checkUserAuthorize();
    }

    @Override
    public void closeVivoShareSlient() {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.closeVivoShareSilently();
      } else {
        AppLog.error(VivoShareServicePool.TAG, "closeVivoShareSlient: service is null.");
      }
    }

    @Override
    public int getConnectionFeature() {
      // Fixed at 0; no feature value is computed here.
      return 0;
    }

    @Override
    public int getConnectionState() {
      return ShareLinkManager.getInstance().getConnectState();
    }

    @Override
    public Map getDevicesSignal(int offset, int limit) {
      // Offset and limit pass through unchanged; the map content comes from ShareLinkManager.
      return ShareLinkManager.getInstance().getDevicesSignal(offset, limit);
    }

    @Override
    public void registerDeviceCallback(IDeviceCallback callback) {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.registerDeviceCallback(callback);
      } else {
        AppLog.error(VivoShareServicePool.TAG, "registerDeviceCallback: service is null.");
      }
    }

    @Override
    public void registerTransmitCallback(ITransmitCallback callback) {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.registerTransmitCallback(callback);
      } else {
        AppLog.error(VivoShareServicePool.TAG, "registerTransmitCallback: service is null.");
      }
    }

    @Override
    public void registerInnerCallback(IVivoShareInnerCallback callback) throws RemoteException {
      AppLog.warn("VivoShareServicePool", "Register inner callback.");
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        // The new callback replaces the field, is linked to the shared death recipient and is
        // handed to ShareLinkManager. If linkToDeath throws because the remote binder is already
        // dead, the failure is only logged, and the callback is still stored and forwarded.
        pool.innerCallback = callback;
        try {
          pool.innerCallback.asBinder().linkToDeath(pool.deathRecipient, 0);
        } catch (Exception e) {
          AppLog.warn("VivoShareServicePool", "linkToDeath failed: " + e.getMessage());
        }
        ShareLinkManager.getInstance().setShareCallback(pool.innerCallback);
      } else {
        AppLog.error(VivoShareServicePool.TAG, "registerInnerCallback: service is null.");
      }
    }

    @Override
    public void startScan(int type) {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.startScan(type);
      } else {
        AppLog.error(VivoShareServicePool.TAG, "startScan: service is null.");
      }
    }

    @Override
    public void startSettingsActivity() {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.startSettingsActivity();
      } else {
        AppLog.error(VivoShareServicePool.TAG, "startSettingsActivity: service is null.");
      }
    }

    @Override
    public void startTransmit(String deviceId, Intent transmitIntent) {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.startTransmit(deviceId, transmitIntent);
      } else {
        AppLog.error(VivoShareServicePool.TAG, "startTransmit: service is null.");
      }
    }

    @Override
    public void startTransmitFromNfc(String deviceId, Intent transmitIntent) throws RemoteException {
      VivoShareServicePool pool = poolRef.get();
      if (pool == null) {
        AppLog.error(TAG, "startTransmitFromNfc: service is null.");
        return;
      }

      AppLog.error(TAG, "startTransmitFromNfc() called");
      AppLog.info(TAG, "startTransmitFromNfc: deviceId:" + deviceId);
      AppLog.info(TAG, "startTransmitFromNfc: StatusManager.getInstance().getStatus(deviceId) = "
          + StatusManager.getInstance().getStatus(deviceId));
      AppLog.info(TAG, "startTransmitFromNfc: RoleManager.getRole() = " + RoleManager.getRole());

      // Unlike startTransmit, this busy check ignores the device type and isConnecting. The
      // receiver role, feature value 1 or a missing intent each reject the request.
      if (RoleManager.getRole() == 2 || ShareLinkManager.getInstance().getCurrentFeature() == 1
          || transmitIntent == null) {
        AppLog.warn(TAG, "Device is busy.");
        // The busy toast is shown for every one of these rejections, whereas startTransmit shows
        // it only for feature value 1.
        pool.handler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(pool, pool.getString(R.string.share_device_busy_format, pool.getString(R.string.share_feature_name)),
                Toast.LENGTH_SHORT).show();
          }
        });
        // Status 13 is reported to the transmit callbacks without changing the stored status.
        RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, deviceId, 13);
        return;
      }

      int deviceStatus = StatusManager.getInstance().getStatus(deviceId);

      // A device already in status 6 gets no new task. After 500 ms it moves to status 5 and the
      // callbacks are told, the same step that cancelTransmit and startTransmit take for status 6.
      if (deviceStatus == 6) {
        pool.handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            StatusManager.getInstance().setStatus(deviceId, 5);
            RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, deviceId, 5);
          }
        }, 500L);
        return;
      }

      AppLog.debug(TAG, "startTransmitFromNfc: action:" + transmitIntent.getAction());

      // Any queued task blocks an NFC send, and the caller gets no callback for it, only a log
      // line.
      if (TransmitController.getInstance().getTaskCount() != 0) {
        AppLog.warn(TAG, "There are tasks in transfer.");
        return;
      }

      // Status 2 is set before the task is queued. For a known phone, cancelTransmit has no branch
      // for status 2, so a cancel in this window only deletes the queued task.
      RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, deviceId, 2);
      StatusManager.getInstance().setStatus(deviceId, 2);
      // A one-shot starter replaces the normal one for this NFC task. Its first call puts the
      // service back as the starter, so later queued tasks go through startTask on the service and
      // not through this path.
      TransmitController.getInstance().setTaskStarter(new TransmitController.TaskStarter() {

        @Override
        public void startTask(String taskDeviceId) {
          TransmitController.getInstance().setTaskStarter(pool);
          Intent intent = TransmitController.getInstance().getTaskIntent(taskDeviceId);
          // Ends when the queue holds no intent for this id; the normal starter has already been
          // restored by then.
          if (intent == null) {
            return;
          }

          AppLog.debug(TAG, "onTransmitTask: id:" + taskDeviceId + ", intent:" + intent.getAction());

          // 作为发送端：初始化状态为发送
          RoleManager.reset();
          // The sender role, the cleared shared paths and the reset task manager are set on the
          // calling thread before the executor builds the new task info.
          RoleManager.setRole(1);
          ShareFileManager.sharedPaths.clear();
          TaskManager.getInstance().reset();

          App.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
              // Built with false, as PC targets are, whereas the phone path in startTask passes
              // true.
              TaskInfo taskInfo = ShareFileManager.getInstance().buildTaskInfo(false, intent);
              taskInfo.optionalParameters.senderSameAccount =
                  DeviceManager.getInstance().isSameAccount(taskDeviceId) ? 1 : 0;
              TaskManager.getInstance().setTaskInfo(taskInfo);
              TaskManager.getInstance().setAllowedAddress(null);

              // Marks the link as the selected version that cancelTransmit disconnects directly.
              RoleManager.setSelectedVersion(-17);
              if (HttpServer.getInstance().isRunning()) {
                HttpServer.getInstance().stop();
              }

              // The search starts at 10113, and any result other than -10 counts as usable.
              // Example: a result of 10113 is sent on as -1, while a result of 10120 is sent
              // unchanged.
              int port = HttpServer.getInstance().findAvailablePort(10113);
              boolean needStartShare = port != -10;
              AppLog.info(TAG, "nfc share port = " + port + ", isServerStart = " + needStartShare);
              // 默认端口用 -1 表示
              if (port == 10113) {
                port = -1;
              }

              if (needStartShare) {
                // Unlike the phone path in startTask, this upgrades the link with only the device
                // id and the port; BLE is not enabled and no task details are passed.
                ShareLinkManager.getInstance().upgradeConnect(0, taskDeviceId, port);
              } else {
                AppLog.error(TAG, "HttpServer failed on start.");
                // With no usable port, the device gets status 9, which is reported through
                // EventDispatcher rather than RemoteCallbackManager.
                StatusManager.getInstance().setStatus(taskDeviceId, 9);
                EventDispatcher.getInstance().notifyTransmitStateChanged(taskDeviceId, 1002, 9);
              }
            }
          });
        }
      });

      // The one-shot starter is installed before these calls, so if triggerOneTransmitTask starts
      // this task, it runs the NFC starter.
      TransmitController.getInstance().saveTransmitTask(deviceId, transmitIntent);
      TransmitController.getInstance().triggerOneTransmitTask();
      // The send tip is shown at most twice per stored counter. At 0 it shows and stores 1, at 1
      // it shows and stores 2, and from 2 on it shows nothing.
      pool.handler.post(new Runnable() {
        @Override
        public void run() {
          int currentSendTips = SharedPrefUtils.getSendTips(App.getInstance());
          if (currentSendTips < 2) {
            Toast.makeText(App.getInstance(), R.string.share_send_tip, Toast.LENGTH_SHORT).show();
            SharedPrefUtils.setSendTips(App.getInstance(), currentSendTips + 1);
          }
        }
      });
      // Same trace id that startTransmit writes for a phone send.
      AnalyticsManager.getInstance().writeTrace("004|001|01|081");
    }

    @Override
    public void disConnectPC() {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.disConnectPC();
      } else {
        AppLog.error(VivoShareServicePool.TAG, "disConnectPC: service is null.");
      }
    }

    @Override
    public void cancelTransmit(String deviceId) {
      AppLog.debug(VivoShareServicePool.TAG, "cancelTransmit: ");
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.cancelTransmit(deviceId);
      } else {
        AppLog.error(VivoShareServicePool.TAG, "cancelTransmit: service is null.");
      }
    }

    /*
     * get status by device id
     */
    @Override
    public int getTransmitStatus(String deviceId) {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        return pool.getTransmitStatus(deviceId);
      } else {
        AppLog.error(VivoShareServicePool.TAG, "getTransmitStatus: service is null.");
        // With the service gone this returns 0, while the service's own lookup returns -1 for an
        // empty or unknown id.
        return 0;
      }
    }

    @Override
    public boolean isIdle() {
      // Reads the overall current status rather than a per-device one, and counts every registered
      // callback.
      int status = StatusManager.getInstance().getCurrentStatus();
      boolean contains = status == 2
          || status == 14
          || status == 3
          || status == 4
          || status == 17;
      int count = RemoteCallbackManager.getInstance().getCallbackCount();
      AppLog.info("VivoShareServicePool",
          "timer shot -- isConnectedWithPC: " + isConnectedWithPC() + "  is Busy:" + contains
              + " state: " + status + " callbackCount:" + count);
      // Idle needs all three: no PC web connection, a status outside 2, 14, 3, 4 and 17, and no
      // registered callbacks. Example: status 5 with no PC and zero callbacks gives true; the same
      // with one callback gives false.
      return !isConnectedWithPC() && !contains && count <= 0;
    }

    @Override
    public boolean isConnectedWithPC() {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        return pool.isConnectedWithPC();
      } else {
        AppLog.error(VivoShareServicePool.TAG, "isConnectedWithPC: service is null.");
        return false;
      }
    }

    @Override
    public void closeVivoShareAfterTenMinutes() {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.closeVivoShareAfterTenMinutes();
      } else {
        AppLog.error(TAG, "closeVivoShareAfterTenMinutes: service is null.");
      }
    }

    @Override
    public void onUniqueIdChanged() throws RemoteException {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        ShareLinkManager.getInstance().notifyUniqueIdChanged(
            DeviceManager.getInstance().getUniqueId(),
            DeviceManager.getInstance().buildDeviceName());
      } else {
        AppLog.error(TAG, "onUniqueIdChanged: service is null.");
      }
    }

    @Override
    public void onReject() {
      // The server is stopped before the rejection is reported, so clients hearing status 10
      // already see no server running. The session then ends as for a status 10 the peer posts.
      HttpServer.getInstance().stop();
      EventDispatcher.getInstance()
          .notifyTransmitStateChanged(TransmitController.getInstance().getCurrentTaskId(),
              1002, 10);
      StatusManager.getInstance().setCurrentStatus(10);
      AsyncService.startDownloadWork();
    }

    @Override
    public String getConnectionRemoteName() {
      return ShareLinkManager.getInstance().getConnectedDeviceName();
    }

    @Override
    public void show_tranfer_fail() {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        // The failure toast is limited to statuses 3, 4 and 17 and is picked by role on the main
        // thread; any other role is only logged.
        int status = StatusManager.getInstance().getCurrentStatus();
        if (status == 4
            || status == 3
            || status == 17) {
          pool.handler.post(new Runnable() {
            @Override
            public void run() {
              if (RoleManager.getRole() == 1) {
                Toast.makeText(App.getInstance().getApplicationContext(), R.string.share_send_failed,
                    Toast.LENGTH_SHORT).show();
              } else if (RoleManager.getRole() == 2) {
                Toast.makeText(App.getInstance().getApplicationContext(), R.string.share_receive_failed,
                    Toast.LENGTH_SHORT).show();
              } else {
                AppLog.warn(TAG, "Wrong role: " + RoleManager.getRole());
              }
            }
          });
        }
        // Statuses are cleared whether or not a toast was posted; the posted runnable reads only
        // the role, so clearing here does not change its message.
        StatusManager.getInstance().clearStatus();
      } else {
        AppLog.error(TAG, "show_tranfer_fail: service is null.");
      }
    }

    @Override
    public void unregisterDeviceCallbackWithHashcode(int hashCode) {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.unregisterDeviceCallbackWithHashcode(hashCode);
      } else {
        AppLog.error(VivoShareServicePool.TAG,
            "unregisterDeviceCallbackWithHashcode: service is null.");
      }
    }

    @Override
    public void unregisterTransmitCallbackWithHashcode(int hashCode) {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.unregisterTransmitCallbackWithHashcode(hashCode);
      } else {
        AppLog.error(VivoShareServicePool.TAG,
            "unregisterTransmitCallbackWithHashcode: service is null.");
      }
    }

    @Override
    public void registerDeviceCallbackWithHashcode(IDeviceCallback callback, int hashCode) {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.registerDeviceCallbackWithHashcode(callback, hashCode);
      } else {
        AppLog.error(VivoShareServicePool.TAG,
            "registerDeviceCallbackWithHashcode: service is null.");
      }
    }

    @Override
    public void registerTransmitCallbackWithHashcode(ITransmitCallback callback, int hashCode) {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.registerTransmitCallbackWithHashcode(callback, hashCode);
      } else {
        AppLog.error(VivoShareServicePool.TAG,
            "registerTransmitCallbackWithHashcode: service is null.");
      }
    }

    @Override
    public void registerDeviceCallbackWithHashcodeExt(IDeviceCallback2 callback, int hashCode) {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.registerDeviceCallbackWithHashcodeExt(callback, hashCode);
      } else {
        AppLog.error(VivoShareServicePool.TAG,
            "registerDeviceCallbackWithHashcodeExt: service is null.");
      }
    }

    @Override
    public void unregisterDeviceCallbackWithHashcodeExt(int hashCode) {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.unregisterDeviceCallbackWithHashcodeExt(hashCode);
      } else {
        AppLog.error(VivoShareServicePool.TAG,
            "unregisterDeviceCallbackWithHashcodeExt: service is null.");
      }
    }

    @Override
    public void registerTransmitCallbackWithHashcodeExt(ITransmitCallback2 callback, int hashCode) {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.registerTransmitCallbackWithHashcodeExt(callback, hashCode);
      } else {
        AppLog.error(VivoShareServicePool.TAG,
            "registerTransmitCallbackWithHashcodeExt: service is null.");
      }
    }

    @Override
    public void unregisterTransmitCallbackWithHashcodeExt(int hashCode) {
      VivoShareServicePool pool = poolRef.get();
      if (pool != null) {
        pool.unregisterTransmitCallbackWithHashcodeExt(hashCode);
      } else {
        AppLog.error(VivoShareServicePool.TAG,
            "unregisterTransmitCallbackWithHashcodeExt: service is null.");
      }
    }

    @Override
    public String getVivoShareId() {
      // Returns the first six characters of the unique id.
      return DeviceManager.getInstance().getUniqueId().substring(0, 6);
    }

    @Override
    public void onNfcConnected(List<NfcTouchedInfo> touchedInfoList, String remoteIp, int port,
        boolean isSender) throws RemoteException {
      ShareLinkManager.getInstance().onNfcConnected(touchedInfoList, remoteIp, port, isSender);
      ServiceUtils.setForeground(true, poolRef.get());
    }

    @Override
    public void onNfcConnectFailed(int reason) throws RemoteException {
      ShareLinkManager.getInstance().onNfcConnectFailed(reason);
    }

    @Override
    public void onNfcDisconnected() throws RemoteException {
      ShareLinkManager.getInstance().onNfcDisconnected();
      ServiceUtils.setForeground(false, poolRef.get());
    }

    @Override
    public void onNfcOldVersionFound() throws RemoteException {
      ShareLinkManager.getInstance().onNfcOldVersionFound();
    }

    @Override
    public void onRequest(int connectionType, String deviceName, String fileName, int count,
        long fileSize, String mediaType, boolean showThumbnail, boolean senderSameAccount) {
      // Incoming send requests go to AsyncService with the application context; no service
      // instance is needed.
      AsyncService.startSendRequest(App.getInstance(), deviceName, fileName, count, fileSize, mediaType,
          showThumbnail, senderSameAccount);
    }

    @Override
    public void onRequestFailed() {
      AppLog.warn(TAG, "As a receiver, connect failed.");
      // A failed receive connect resets only the NFC touch flag.
      AsyncService.setNfcTouchActive(false);
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    AppLog.debug(TAG,
        String.format("on bind,intent = %s", intent.toString()));
    AppLog.debug(VivoShareServicePool.TAG, "onBind:服务已启动");
    unbound = false;
    return binder;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    AppLog.debug(TAG, "onCreate: ");
    transmitController = RemoteCallbackManager.getInstance();
  }

  @Override
  public void onDestroy() {
    AppLog.warn(TAG, "onDestroy, the vivoshare service process has died.");
    // Removes the web listeners that connectPC registers, then releaseResources clears devices,
    // statuses and tasks and unlinks the inner callback.
    WebTransmitController.getInstance().unregisterConnectionListener();
    WebTransmitController.getInstance().unregisterDownloadListener();
    releaseResources();
    App.getInstance().releaseShare();
    super.onDestroy();
  }

  @Override
  public void onRebind(Intent intent) {
    AppLog.debug(TAG, "onRebind");
    unbound = false;
    super.onRebind(intent);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    AppLog.debug(TAG,
        "onStartCommand() called with: " + "intent = [" + intent + "], flags = [" + flags + "], "
            + "startId = [" + startId + "]");
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public boolean onUnbind(Intent intent) {
    AppLog.debug(TAG, "onUnbind");
    // Returning true makes Android call onRebind on a later bind, which clears unbound again;
    // while unbound is true, stopServiceTask may stop the service.
    unbound = true;
    return true;
  }

  /**
   * Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK; any launch failure is logged
   * and swallowed.
   */
  private void startSettingsActivity() {
    try {
      Intent startIntent = new Intent("com.vivo.share.settings.Main");
      startIntent.setPackage("com.vivo.share");
      startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(startIntent);
    } catch (Exception e) {
      AppLog.error(VivoShareServicePool.TAG, "Exception trace:", e);
    }
  }

  /**
   * The listeners are registered and the web service is started before the screen is chosen;
   * onDestroy removes these listeners.
   */
  private void connectPC(Intent intent) {
    AppLog.debug(VivoShareServicePool.TAG, "connectPC: ");
    WebTransmitController.getInstance().registerConnectionListener();
    WebTransmitController.getInstance().registerDownloadListener();
    WebAsyncService.start(getApplicationContext(), intent);
    Intent capture = new Intent();
    capture.setPackage("com.vivo.share");
    // An existing web connection opens the connected screen; otherwise the capture screen opens
    // with intent_from 9.
    if (isConnectedWithPC()) {
      capture.setAction("com.vivo.easyshare.web.CONNECTED_ACTIVITY_INTENT");
    } else {
      capture.setAction("com.vivo.easyshare.web.MAIN_CAPTURE_ACTIVITY_INTENT");
      capture.putExtra("intent_from", 9);
    }
    capture.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Unlike the other launchers, this one checks that an activity resolves instead of catching a
    // launch exception.
    if (getPackageManager().queryIntentActivities(capture, 0).size() > 0) {
      startActivity(capture);
    } else {
      AppLog.error(VivoShareServicePool.TAG, "resolve intent failed");
    }
  }

  private void startGuideActivity() {
    try {
      Intent startIntent = new Intent("com.android.action.VIVOSHARE_SEND_GUIDE");
      startIntent.setPackage("com.vivo.share");
      startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(startIntent);
    } catch (Exception e) {
      AppLog.error(VivoShareServicePool.TAG, "Exception trace:", e);
    }
  }

  /**
   * Shutdown is posted to the main looper, which puts it in order with the dialogs, toasts and
   * stopServiceTask.
   */
  private void closeVivoShare() {
    AppLog.info(TAG, "closeVivoShare: ");
    handler.post(new Runnable() {
      @Override
      public void run() {
        shutdownVivoShare();
      }
    });
  }

  private void closeVivoShareAfterTenMinutes() {
    // An active link or PC web connection keeps VivoShare running and only resets discovery;
    // otherwise the full shutdown runs. Both branches run on the main looper.
    boolean isFileTransmitting = ShareLinkManager.getInstance().isConnecting();
    boolean isWebConnected = isConnectedWithPC();
    AppLog.info(TAG, "closeVivoShareAfterTenMinutes: isFileTransmitting = " + isFileTransmitting
        + ", isWebConnected = " + isWebConnected);
    if (isFileTransmitting || isWebConnected) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          resetVivoShare();
        }
      });
    } else {
      handler.post(new Runnable() {
        @Override
        public void run() {
          shutdownVivoShare();
        }
      });
    }
  }

  private void resetVivoShare() {
    // Stops BLE advertising and scanning and drops idle devices, but leaves connections, statuses
    // and the service alive. The inner callback gets resetMessageBroadcaster(true), where shutdown
    // passes false.
    ShareLinkManager.getInstance().closeBleAdvScan();
    DeviceManager.getInstance().removeIdleDevices();
    if (innerCallback != null) {
      try {
        innerCallback.resetMessageBroadcaster(true);
      } catch (RemoteException e) {
        AppLog.error(TAG, "Exception trace:", e);
      }
    }
  }

  /**
   * Runs the same shutdown as closeVivoShare; only the log text differs.
   */
  private void closeVivoShareSilently() {
    AppLog.info(TAG, "closeVivoShareSlient: ");
    handler.post(new Runnable() {
      @Override
      public void run() {
        shutdownVivoShare();
      }
    });
  }

  private void openVivoShare(int from) {
    // Example: a shutdown at 0 ms followed by a reopen at 3000 ms removes the stop that was due at
    // 5000 ms.
    handler.removeCallbacks(stopServiceTask);

    // The main branch is taken when the user is authorized, or when from is 103, 108 or 110.
    // Example: from 101 unauthorized goes to the welcome screen; from 108 unauthorized opens and
    // then sets up the runtime; from 107 authorized opens.
    boolean authorize = SharedPrefUtils.isAuthorized(App.getInstance());
    boolean fromJaldaVan = from == 103;
    boolean fromSettings = from == 108;
    boolean needShowAuthorize = !authorize;
    boolean needOpenVivoShare = from == 107 && !needShowAuthorize;
    boolean isPermissionNeeded = from != 107 && !needShowAuthorize;

    AppLog.info(TAG, "openVivoShare: from:" + from + ", needShowAuthorize = " + needShowAuthorize);

    boolean isApEnabled = ShareLinkManager.getInstance().isApEnabled();
    AppLog.info(TAG, "openVivoShare isApEnabled: " + isApEnabled);
    // An enabled hotspot takes priority over every other case. The close-hotspot dialog is shown,
    // and openVivoShare runs again only if disabling the hotspot succeeds.
    if (isApEnabled) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          showCloseApDialog(from);
        }
      });
    } else if (fromJaldaVan || fromSettings || needOpenVivoShare || isPermissionNeeded
        || from == 110) {
      // Missing permissions stop the open. Source 111 returns quietly; any other source launches
      // PermissionActivity with its source value.
      if (!PermissionActivity.isAllPermissionsGranted()) {
        if (from == 111) {
          return;
        }
        PermissionActivity.start(VivoShareServicePool.this, from);
        return;
      }

      // The connect-state list is [0], or [0, 1] when VivoShareManager is ready.
      ShareLinkManager.getInstance().open(from, buildConnectStates());
      // NFC state is refreshed for every source except 101.
      if (from != 101) NfcConnectionHelper.refreshNfcState(this);

      if (fromJaldaVan || fromSettings) {
        // This runs after open, so the runtime is set up only for 103 or 108 when still
        // unauthorized.
        if (!SharedPrefUtils.isAuthorized(App.getInstance())) {
          App.getInstance().initShareRuntime();
        }
      }

      // Each open starts the migration again while the migrator exists.
      if (dataMigrator != null)
        dataMigrator.startMigrate();
    } else {
      // 未授权时先进入欢迎页
      handler.post(new Runnable() {
        @Override
        public void run() {
          Intent intent = new Intent("com.vivo.share.action.WELCOME");
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.putExtra("intent_from", from);
          BroadcastUtils.startActivitySafely(VivoShareServicePool.this, intent);
          sendBroadcast(new Intent("vivo.intent.action.COLLAPSE_UPSLIDE_PANEL"));
        }
      });
    }
  }

  private void unregisterDeviceCallback(IDeviceCallback callback) {
    AppLog.debug(VivoShareServicePool.TAG, "unregisterDeviceCallback: ");
    // Each unregister helper calls releaseShare first, whether or not a callback is passed.
    App.getInstance().releaseShare();
    if (callback != null) {
      transmitController.unregisterDeviceCallback(callback);
    }
  }

  private void unregisterTransmitCallback(ITransmitCallback callback) {
    AppLog.debug(VivoShareServicePool.TAG, "unregisterTransmitCallback: ");
    App.getInstance().releaseShare();
    if (callback != null) {
      transmitController.unregisterTransmitCallback(callback);
    }
  }

  /**
   * The hashcode variants remove by the key the caller supplied rather than by the callback
   * object; the Ext variants call the Ext methods of RemoteCallbackManager.
   */
  private void unregisterDeviceCallbackWithHashcode(int hashCode) {
    AppLog.debug(VivoShareServicePool.TAG, "unregisterDeviceCallbackWithHashcode: " + hashCode);
    App.getInstance().releaseShare();
    transmitController.unregisterDeviceCallbackWithHashcode(hashCode);
  }

  private void unregisterTransmitCallbackWithHashcode(int hashCode) {
    AppLog.debug(VivoShareServicePool.TAG, "unregisterTransmitCallbackWithHashcode: " + hashCode);
    App.getInstance().releaseShare();
    transmitController.unregisterTransmitCallbackWithHashcode(hashCode);
  }

  private void unregisterDeviceCallbackWithHashcodeExt(int hashCode) {
    AppLog.debug(VivoShareServicePool.TAG, "unregisterDeviceCallbackWithHashcodeExt: " + hashCode);
    App.getInstance().releaseShare();
    transmitController.unregisterDeviceCallbackExtWithHashcode(hashCode);
  }

  private void unregisterTransmitCallbackWithHashcodeExt(int hashCode) {
    AppLog.debug(VivoShareServicePool.TAG,
        "unregisterTransmitCallbackWithHashcodeExt: " + hashCode);
    App.getInstance().releaseShare();
    transmitController.unregisterTransmitCallbackExtWithHashcode(hashCode);
  }

  private void startScan(int type) {
    AppLog.debug(VivoShareServicePool.TAG, "startScan: ");
    // After scanning starts, known devices are reported again, and a connected PC web device is
    // reported with status 2.
    ShareLinkManager.getInstance().startScan(type);
    RemoteCallbackManager.getInstance().notifyExistDevices();

    if (isConnectedWithPC()) {
      RemoteCallbackManager.getInstance()
          .notifyDeviceCallback(1002, DeviceManager.getInstance().getWebDeviceId(), 2);
    }
  }

  private void stopScan(int type) {
    AppLog.debug(VivoShareServicePool.TAG, "stopScan: ");
    ShareLinkManager.getInstance().stopScan(type);
    // Stopping a scan also drops idle devices from DeviceManager.
    DeviceManager.getInstance().removeIdleDevices();
  }

  private void stopScanBySource(int type, int source) {
    // Any source other than 1 makes this a no-op.
    if (source == 1) {
      AppLog.debug(VivoShareServicePool.TAG, "stopScan:  source = " + source);
      ShareLinkManager.getInstance().stopScan(type);
      DeviceManager.getInstance().removeAllDevices();
    }
  }

  private void disConnectPC() {
    AppLog.debug(VivoShareServicePool.TAG, "disConnectPC");
    // Only asks the user. A confirm posts WebUploadPauseEvent in showDisconnectDialog, and a
    // cancel broadcasts the open state.
    handler.post(new Runnable() {
      @Override
      public void run() {
        showDisconnectDialog(1);
      }
    });
  }

  private void nfcConnectByConnectBase(List<NfcTouchedInfo> touchedInfoList, String deviceName,
      String deviceId, String serviceId, boolean isConnectInitiator, boolean isSender) {
    AppLog.debug(VivoShareServicePool.TAG,
        "nfcConnectByConnectBase() called with: deviceName = [" + deviceName + "], deviceId = ["
            + deviceId + "], serviceId = [" + serviceId + "], isConnectInitiator = ["
            + isConnectInitiator + "]");
    ShareLinkManager.getInstance()
        .connectNfc(touchedInfoList, deviceName, deviceId, serviceId, isConnectInitiator,
            isSender);
  }

  private void lanConnectByConnectBase(String deviceName, String deviceId, String serviceId,
      boolean isOwner, int deviceType) {
    // PC links from this entry use the fixed port 8080, the same port that startTask's PC path
    // starts its search from.
    ShareLinkManager.getInstance()
        .connectPc(deviceName, deviceId, serviceId, isOwner, deviceType, 8080);
  }

  private void registerDeviceCallback(IDeviceCallback callback) {
    AppLog.debug(VivoShareServicePool.TAG, "registerDeviceCallback: ");
    // A null callback is logged and ignored rather than registered.
    if (callback != null) {
      transmitController.registerDeviceCallback(callback);
    } else {
      AppLog.error(VivoShareServicePool.TAG, "registerDeviceCallback: callback cannot be null.");
    }
  }

  private void registerTransmitCallback(ITransmitCallback callback) {
    AppLog.debug(VivoShareServicePool.TAG, "registerTransmitCallback: ");
    if (callback != null) {
      transmitController.registerTransmitCallback(callback);
    } else {
      AppLog.error(VivoShareServicePool.TAG, "registerTransmitCallback: callback cannot be null.");
    }
  }

  private void registerDeviceCallbackWithHashcode(IDeviceCallback callback, int hashCode) {
    AppLog.debug(VivoShareServicePool.TAG, "registerDeviceCallbackWithHashcode: " + hashCode);
    if (callback != null) {
      transmitController.registerDeviceCallback(hashCode, callback);
    } else {
      AppLog.error(VivoShareServicePool.TAG,
          "registerDeviceCallbackWithHashcode: callback cannot be null.");
    }
  }

  private void registerTransmitCallbackWithHashcode(ITransmitCallback callback, int hashCode) {
    AppLog.debug(VivoShareServicePool.TAG, "registerTransmitCallbackWithHashcode: " + hashCode);
    if (callback != null) {
      transmitController.registerTransmitCallback(hashCode, callback);
    } else {
      AppLog.error(VivoShareServicePool.TAG,
          "registerTransmitCallbackWithHashcode: callback cannot be null.");
    }
  }

  private void registerDeviceCallbackWithHashcodeExt(IDeviceCallback2 callback, int hashCode) {
    AppLog.debug(VivoShareServicePool.TAG, "registerDeviceCallbackWithHashcodeExt: " + hashCode);
    if (callback != null) {
      transmitController.registerDeviceCallbackExt(hashCode, callback);
    } else {
      AppLog.error(VivoShareServicePool.TAG,
          "registerDeviceCallbackWithHashcodeExt: callback cannot be null.");
    }
  }

  private void registerTransmitCallbackWithHashcodeExt(ITransmitCallback2 callback, int hashCode) {
    AppLog.debug(VivoShareServicePool.TAG, "registerTransmitCallbackWithHashcodeExt: " + hashCode);
    if (callback != null) {
      transmitController.registerTransmitCallbackExt(hashCode, callback);
    } else {
      AppLog.error(VivoShareServicePool.TAG,
          "registerTransmitCallbackWithHashcodeExt: callback cannot be null.");
    }
  }

  /**
   * 保存传输任务并触发传输
   */
  private void startTransmit(final String deviceId, final Intent transmitIntent) {
    AppLog.error(TAG, "startTransmit() called");
    AppLog.info(TAG, "startTransmit: deviceId:" + deviceId);
    // The device may be null here; the busy check and the status-6 check run before a null device
    // is reported as unknown.
    final ShareDevice device = DeviceManager.getInstance().getDevice(deviceId);
    AppLog.info(TAG, "startTransmit: StatusManager.getInstance().getStatus(deviceId) = "
        + StatusManager.getInstance().getStatus(deviceId));
    AppLog.info(TAG, "startTransmit: RoleManager.getRole() = " + RoleManager.getRole());

    //若device是phone设备类型并且 （intent为空或者是接收端或者占用中） 或者 正在传输
    if ((device != null && device.getType() == 1 && (transmitIntent == null
        || RoleManager.getRole() == 2
        || ShareLinkManager.getInstance().getCurrentFeature() == 1)) || ShareLinkManager.getInstance()
        .isConnecting()) {
      // Reached when a phone target has no intent, when this side is the receiver, or when the
      // feature value is 1. It is also reached for any target while ShareLinkManager reports a
      // connection in progress.
      AppLog.info(TAG, "deviceType = " + (device != null ? device.getType() : -1)
          + "isFileTransmiting = " + ShareLinkManager.getInstance().isConnecting());

      // Only feature value 1 shows a toast; the other rejections report status 13 silently.
      if (ShareLinkManager.getInstance().getCurrentFeature() == 1) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(VivoShareServicePool.this,
                getString(R.string.share_device_busy_format, getString(R.string.share_feature_name)),
                Toast.LENGTH_SHORT).show();
          }
        });
      }

      RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, deviceId, 13);
      return;
    }

    // Status 6 blocks a new send. After 500 ms it becomes 5 and the callbacks are told, and the
    // intent is never queued.
    if (StatusManager.getInstance().getStatus(deviceId) == 6) {
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          StatusManager.getInstance().setStatus(deviceId, 5);
          RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, deviceId, 5);
        }
      }, 500L);
      return;
    }

    AppLog.debug(VivoShareServicePool.TAG, "startTransmit: action:" + transmitIntent.getAction());

    // Types 1, 3 and 4 go through the TransmitController queue with this service as starter; type
    // 2 hands the intent straight to the web service.
    if (device != null) {
      switch (device.getType()) {
        case 1: {
          AppLog.info(TAG, "startTransmit:PHONE");
          // Status 2 is reported and stored before queuing, so the device reads as busy while
          // startTask builds the task info.
          RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, deviceId, 2);
          StatusManager.getInstance().setStatus(deviceId, 2);
          //设置任务开始器为当前类
          TransmitController.getInstance().setTaskStarter(VivoShareServicePool.this);
          //保存deviceId和传送的Intent
          TransmitController.getInstance()
              .saveTransmitTask(deviceId, transmitIntent);
          TransmitController.getInstance().triggerOneTransmitTask();

          // Same twice-only send tip as the NFC path.
          handler.post(new Runnable() {
            @Override
            public void run() {
              int currentSendTips = SharedPrefUtils.getSendTips(App.getInstance());
              if (currentSendTips < 2) {
                Toast.makeText(App.getInstance(), R.string.share_send_tip, Toast.LENGTH_SHORT).show();
                SharedPrefUtils.setSendTips(App.getInstance(), currentSendTips + 1);
              }
            }
          });
          AnalyticsManager.getInstance().writeTrace("004|001|01|081");
          break;
        }
        case 2: {
          WebAsyncService.start(getApplicationContext(), transmitIntent);
          AppLog.info(TAG, "startTransmit:start connect web");
          break;
        }
        case 3:
        case 4: {
          AppLog.info(TAG, "startTransmit:" + device.getType());
          RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, deviceId, 2);
          StatusManager.getInstance().setStatus(deviceId, 2);
          //设置任务开始器为当前类
          TransmitController.getInstance().setTaskStarter(VivoShareServicePool.this);
          //保存deviceId和传送的Intent
          TransmitController.getInstance()
              .saveTransmitTask(deviceId, transmitIntent);
          TransmitController.getInstance().triggerOneTransmitTask();
          break;
        }
        default: {
          // Unknown types are logged, with no callback and no status change.
          AppLog.info(TAG, "startTransmit:default");
        }
      }
    } else {
      AppLog.error(TAG, "startTransmit: there is no device who's id is " + deviceId);
      // A missing device is reported through the device callbacks with code 1001 and no payload.
      RemoteCallbackManager.getInstance().notifyDeviceCallback(1001, deviceId, null);
    }
  }

  //cancel Transmit method
  private void cancelTransmit(final String deviceId) {
    AppLog.error(VivoShareServicePool.TAG, "cancelTransmit() called");
    AppLog.debug(TAG, "cancelTransmit: deviceId:" + deviceId);

    // Unknown ids are ignored silently.
    final ShareDevice device = DeviceManager.getInstance().getDevice(deviceId);
    if (device == null) {
      return;
    }

    // The current task id is read before deleteTask or removeTask, so the comparison below uses
    // the task that was running when the cancel arrived.
    String currentTaskId = TransmitController.getInstance().getCurrentTaskId();
    final int status = StatusManager.getInstance().getStatus(deviceId);

    switch (device.getType()) {
      case 1: {
        AppLog.info(TAG, "PHONE");
        AppLog.debug(TAG, "cancelTransmit: StatusManager.getInstance().getStatus(deviceId) = "
            + status);

        // Phone tasks are dropped with deleteTask, while the PC branch uses removeTask.
        TransmitController.getInstance().deleteTask(deviceId);

        // Cancelling a device that is not the running task matters only if it has a status entry,
        // which is then marked 5. Example: task A runs and B is queued in status 2; cancelling B
        // sets it to 5 and leaves A alone.
        if (currentTaskId != null && !deviceId.equals(currentTaskId)) {
          if (StatusManager.getInstance().getStatusMap().containsKey(deviceId)) {
            RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, deviceId, 5);
            StatusManager.getInstance().setStatus(deviceId, 5);
          }
        } else {
          // For status 14 the cancel is reported at once, then the HTTP server stops and link 0
          // disconnects.
          if (status == 14) {
            RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, deviceId, 5);
            StatusManager.getInstance().setStatus(deviceId, 5);
            HttpServer.getInstance().stop();
            ShareLinkManager.getInstance().disconnect(0);
          } else if (status == 3 || status == 4) {
            // For an active transfer the status goes to 6 and the cancel state is set; how the
            // link closes depends on the selected version.
            ShareUtils.setCancelState(1);
            StatusManager.getInstance().setStatus(deviceId, 6);
            // -17 is the version startTask and the NFC path select for a version-1 phone, and that
            // link is disconnected directly.
            if (RoleManager.getSelectedVersion() == -17) {
              ShareLinkManager.getInstance().disconnect(0);
            } else if (RoleManager.getSelectedVersion() == 1) {
              // Version 1 sends a status request of type 3 with reason user interrupt over the
              // held web socket, and disconnects link 0 only when the reply callback runs,
              // whatever its success value.
              Status statusInfo = new Status();
              statusInfo.taskId = TaskManager.getInstance().getTaskInfo().taskId;
              statusInfo.type = 3;
              statusInfo.reason = "user interrupt";
              WebSocketBase webSocket = WebSocketHolder.webSocket;
              if (webSocket != null) {
                webSocket
                    .sendRequest("status", statusInfo,
                        new ResultCallback2() {
                          @Override
                          public void onResult(boolean success, JSONObject result) {
                            AppLog.info(TAG, "Cancel task returned: " + success);
                            ShareLinkManager.getInstance().disconnect(0);
                          }
                        });
              }
            } else {
              // Any other version is logged, marked 5 and disconnected at once, without staying in
              // status 6 as the other versions do.
              AppLog.error(TAG,
                  "Cancel with unsupported version: " + RoleManager.getSelectedVersion());
              StatusManager.getInstance().setStatus(deviceId, 5);
              ShareLinkManager.getInstance().disconnect(0);
            }
          } else if (status == 6) {
            // A repeated cancel while in status 6 schedules the move to 5 after 500 ms.
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                StatusManager.getInstance().setStatus(deviceId, 5);
                RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, deviceId, 5);
              }
            }, 500L);
          }
        }

        // Written for every phone cancel, even when no status changed.
        AnalyticsManager.getInstance().writeTrace("004|002|01|081");
        break;
      }
      case 2: {
        AppLog.info(TAG, "WEB");
        // For a web device, cancel only posts WebUploadResumeEvent when the WebController status
        // is 4; nothing else changes.
        if (WebController.getInstance().getStatus() == 4) {
          EventBus.getDefault().post(new WebUploadResumeEvent());
        }
        break;
      }
      case 3:
      case 4: {
        AppLog.info(TAG, "" + device.getType());
        AppLog.debug(TAG, "cancelTransmit: Status = " + status);

        // The PC branch follows the phone branch but uses link id 3 instead of 0, treats status 17
        // like 3 and 4, and sets no cancel state.
        TransmitController.getInstance().removeTask(deviceId);
        AppLog.info(TAG, "currentId= " + currentTaskId + "  deviceId:" + deviceId);
        if (currentTaskId != null && !deviceId.equals(currentTaskId)) {
          if (StatusManager.getInstance().getStatusMap().containsKey(deviceId)) {
            RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, deviceId, 5);
            StatusManager.getInstance().setStatus(deviceId, 5);
          }
        } else {
          if (status == 14) {
            // The pending PC connect timeout is cancelled before the cancel is reported and the
            // server stops.
            ShareLinkManager.getInstance().cancelConnectPcTimeout();
            RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, deviceId, 5);
            StatusManager.getInstance().setStatus(deviceId, 5);
            HttpServer.getInstance().stop();
            ShareLinkManager.getInstance().disconnect(3);
          } else if (status == 3 || status == 4 || status == 17) {
            StatusManager.getInstance().setStatus(deviceId, 6);
            if (RoleManager.getSelectedVersion() == -17) {
              ShareLinkManager.getInstance().disconnect(3);
            } else if (RoleManager.getSelectedVersion() == 1) {
              Status statusInfo = new Status();
              statusInfo.taskId = TaskManager.getInstance().getTaskInfo().taskId;
              statusInfo.type = 3;
              statusInfo.reason = "user interrupt";
              WebSocketBase webSocket = WebSocketHolder.webSocket;
              if (webSocket != null) {
                webSocket
                    .sendRequest("status", statusInfo,
                        new ResultCallback2() {
                          @Override
                          public void onResult(boolean success, JSONObject result) {
                            AppLog.info(TAG, "Cancel task returned: " + success);
                            ShareLinkManager.getInstance().disconnect(3);
                          }
                        });
              }
            } else {
              AppLog.error(TAG,
                  "Cancel with unsupported version: " + RoleManager.getSelectedVersion());
              StatusManager.getInstance().setStatus(deviceId, 5);
              ShareLinkManager.getInstance().disconnect(3);
            }
          } else if (status == 6) {
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                StatusManager.getInstance().setStatus(deviceId, 5);
                RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, deviceId, 5);
              }
            }, 500L);
          }
        }
        break;
      }
      default: {
        break;
      }
    }
  }

  /**
   * get transmit status by device id
   */
  private int getTransmitStatus(String deviceId) {
    // Returns -1 for an empty or unknown id and for device types other than 1 to 4.
    int status = -1;
    if (TextUtils.isEmpty(deviceId)) {
      return status;
    }
    ShareDevice device = DeviceManager.getInstance().getDevice(deviceId);
    if (device != null) {
      if (device.getType() == 2) {
        status = WebController.getInstance().getStatus();
      } else if (device.getType() == 1) {
        status = StatusManager.getInstance().getStatus(deviceId);
        // Status 14 is reported to callers as 3. Example: a phone in 14 reads as 3, and a PC
        // device in 17 also reads as 3, while a phone in 17 keeps 17.
        if (status == 14) {
          status = 3;
        }
      } else if (device.getType() == 4
          || device.getType() == 3) {
        status = StatusManager.getInstance().getStatus(deviceId);
        if (status == 14) {
          status = 3;
        }
        if (status == 17) {
          status = 3;
        }
      }
    }

    return status;
  }

  private List<Integer> buildConnectStates() {
    // Value 0 is always included, and 1 is appended when VivoShareManager is ready, giving [0] or
    // [0, 1] for ShareLinkManager.open.
    List<Integer> states = new ArrayList<>();

    states.add(0);
    if (VivoShareManager.getInstance().isReady()) {
      states.add(1);
    }

    return states;
  }

  /**
   * Stops the service only if no client is bound and the inner callback does not report 200. With
   * no callback, or a failed call, the state reads -1, so the stop goes ahead.
   */
  Runnable stopServiceTask = new Runnable() {
    @Override
    public void run() {
      AppLog.debug(TAG,
          "task killer: Stop service and exit:" + "isUnbind:" + unbound);
      if (unbound && getVivoShareState() != 200) {
        AppLog.debug(TAG, "task killer: Stop service and exit.");
        stopSelf();
      }
    }
  };

  /**
   * Returns -1 when no inner callback is registered or the remote call throws.
   */
  private int getVivoShareState() {
    if (innerCallback != null) {
      try {
        return innerCallback.getVivoShareState();
      } catch (RemoteException e) {
        AppLog.error(TAG, "Exception trace:", e);
      }
    }

    return -1;
  }

  /**
   * Called before a version-1 phone connect in startTask.
   */
  public void enableBleConnect() {
    ConnectBase.getConnectionClient(this).notifyUseBleConnect(true);
  }

  /**
   * 释放回调资源
   */
  public void releaseResources() {
    // Unlinks the death recipient but keeps the innerCallback reference, so later calls such as
    // resetMessageBroadcaster still reach the registered remote.
    DeviceManager.getInstance().clearDevices();
    StatusManager.getInstance().clearStatus();
    TransmitController.getInstance().clear();
    TransmitController.getInstance().setTaskStarter(null);
    if (innerCallback != null) {
      try {
        innerCallback.asBinder().unlinkToDeath(deathRecipient, 0);
      } catch (Exception e) {
        AppLog.warn(TAG, "onDestroy unlinkToDeath failed: " + e.getMessage());
      }
    }
  }

  /**
   * 显示断开连接dialog
   */
  private void showDisconnectDialog(final int source) {
    // Source 1 uses the PC disconnect texts and source 2 the close texts; any other source leaves
    // both strings null.
    String title = null;
    String confirm = null;

    if (source == 1) {
      title = getString(R.string.share_pc_disconnect_title);
      confirm = getString(R.string.share_pc_disconnect_confirm);
    } else if (source == 2) {
      title = getString(R.string.share_close_title_format, getString(R.string.share_feature_name));
      confirm = getString(R.string.share_close_confirm);
    }

    dialogHelper.showShareDisconnect(title, confirm, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog is dismissed first in every case. Cancel broadcasts the open state; confirm
        // pauses the web upload for source 1 or shuts VivoShare down for source 2.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
          sendStateOpenBroadcast();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
          if (source == 1) {
            AppLog.info(TAG, "WebVivoShareDisconnectedEvent");
            EventBus.getDefault().post(new WebUploadPauseEvent());
          } else if (source == 2) {
            shutdownVivoShare();
          }
        }
      }
    });
  }

  /**
   * Broadcasts vivoshare_state 200, the same value that stopServiceTask checks before stopping.
   */
  private void sendStateOpenBroadcast() {
    AppLog.info(TAG, "sendVivoShareStateOpenBroadcast");
    Intent intent = new Intent();
    intent.setAction("com.vivo.share.STATE_CHANGE");
    intent.putExtra("vivoshare_state", 200);
    sendBroadcast(intent);
  }

  private void shutdownVivoShare() {
    // The multithreaded end step runs only for a sender whose current status is 4, and only for
    // the caller that flips idle from false to true. The executor sets idle back to true after
    // onEnd.
    if ((RoleManager.getRole() == 1)
        && (StatusManager.getInstance().getCurrentStatus() == 4)
        && MultithreadedManager.idle.compareAndSet(false, true)) {
      // The receive device is looked up from the current task id before releaseResources clears
      // the task queue.
      MultithreadedManager.setReceiveDevice(
          DeviceManager.getInstance().getDevice(TransmitController.getInstance().getCurrentTaskId()));
      App.getInstance().getExecutor().execute(new Runnable() {
        @Override
        public void run() {
          MultithreadedManager.onEnd();
          MultithreadedManager.idle.set(true);
        }
      });
    }

    // Source 1 is the only source stopScanBySource acts on. It removes all devices, not just idle
    // ones as stopScan does.
    stopScanBySource(0, 1);

    if (HttpServer.getInstance().isRunning()) {
      HttpServer.getInstance().stop();
    }
    AsyncService.setNfcTouchActive(false);

    // A receiver in status 4 gets its download cancelled. These role checks must come before
    // RoleManager.reset below, which erases the role.
    if (RoleManager.getRole() != 1
        && (StatusManager.getInstance().getCurrentStatus() == 4)) {
      AsyncService.startCancelDownloadWork();
    }

    RoleManager.reset();
    // The link closes after the role reset. The inner callback is then told to reset its
    // broadcaster with false, where resetVivoShare passes true.
    ShareLinkManager.getInstance().close(false);

    if (innerCallback != null) {
      try {
        innerCallback.resetMessageBroadcaster(false);
      } catch (RemoteException e) {
        AppLog.error("VivoShareServicePool", "Exception trace:", e);
      }
    }

    // Clears devices, statuses, queued tasks and the starter once the link is closed.
    releaseResources();

    // The stop is delayed 5000 ms so that a reopen or a new bind can cancel it first.
    // openVivoShare removes this task, and onBind or onRebind clear the unbound flag.
    handler.postDelayed(stopServiceTask, 5000L);
  }

  private void showCloseApDialog(int from) {
    // The positive button disables the hotspot off the main thread and retries openVivoShare with
    // the original source; the negative button closes VivoShare.
    dialogHelper.showCloseAp(new DialogInterface.OnClickListener() {

      private void disableApAndRetry(int from) {
        // This runs on the executor because it was called from the dialog click. On success,
        // openVivoShare runs again and rechecks the hotspot. On failure, the share is closed.
        boolean apDisabled = ShareLinkManager.getInstance().disableAp();
        AppLog.info(TAG, "showCloseApDialog apDisabled = " + apDisabled);

        if (apDisabled) {
          openVivoShare(from);
        } else {
          AppLog.error("VivoShareServicePool", "showCloseApDialog fail !!!");
          closeVivoShare();
        }
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
          App.getInstance().getExecutor().execute(() -> disableApAndRetry(from));
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
          AppLog.warn(TAG, "showCloseApDialog BUTTON_NEGATIVE");
          closeVivoShare();
        }
      }
    });
  }

  private void checkUserAuthorize() {
    // When authorization is needed, a conflict dialog with buttons is shown on the main thread;
    // when the user is already authorized, the result goes straight to the inner callback.
    WifiAuthorizeHelper.checkWifiAuthorize(getApplicationContext(),
        new WifiAuthorizeHelper.AuthorizeCallback() {
          @Override
          public void onNeedAuthorize() {
            VivoShareServicePool.this.handler.post(new Runnable() {
              @Override
              public void run() {
                // Set when either button is clicked; the 10-second check reads it to decide
                // whether to show the plain conflict dialog.
                final AtomicBoolean hasClicked = new AtomicBoolean(false);
                showAuthorizeDialog(getApplicationContext(), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    // Positive reports (true, false) and any other button reports (false, false);
                    // the already-authorized path reports (true, true).
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                      notifyWifiP2pCheckRst(true, false);
                    } else {
                      notifyWifiP2pCheckRst(false, false);
                    }
                    dialog.dismiss();
                    hasClicked.set(true);
                  }
                });
                // 用户10秒内未操作时显示冲突提示
                VivoShareServicePool.this.handler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    if (!hasClicked.get()) {
                      dialogHelper.showWifiP2pConflict(getApplicationContext());
                    }
                  }
                }, 10000L);
              }
            });
          }

          @Override
          public void onAuthorized() {
            notifyWifiP2pCheckRst(true, true);
          }
        });
  }

  private void notifyWifiP2pCheckRst(boolean canContinue, boolean skipEnable) {
    try {
      // Any exception from this call is logged and not rethrown, so the check result is dropped.
      innerCallback.notifyWifiP2pCheckRst(canContinue, skipEnable);
    } catch (Exception e) {
      AppLog.error("VivoShareServicePool", "notifyAuthorizeGranted error", e);
    }
  }

  private void showAuthorizeDialog(Context context, DialogInterface.OnClickListener listener) {
    dialogHelper.showWifiP2pConflictWithCallback(context, listener);
  }

  private void onPcDisconnected() {
    // Shown for every disconnect that the stub receives, whatever the connection type.
    handler.post(new Runnable() {
      @Override
      public void run() {
        dialogHelper.showWifiP2pConflict(getApplicationContext());
      }
    });
  }

  private boolean isConnectedWithPC() {
    AppLog.debug(VivoShareServicePool.TAG,
        "isConnectedWithPC: " + WebController.getInstance().isConnected());
    // Reads WebController twice, once for the log and once for the result.
    return WebController.getInstance().isConnected();
  }

  @Override
  public void onMigrationStart() {
    // Each migration listener method posts to the main looper, where the dialog and notifications
    // are shown.
    handler.post(new Runnable() {
      @Override
      public void run() {
        dialogHelper.showSavePathDialog();
      }
    });
  }

  @Override
  public void onProgress(int progress, int currentFile, int totalFile) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        long currentTime = System.currentTimeMillis();
        // Progress updates less than 500 ms after the last shown one are dropped. Example: calls
        // at 1000, 1300 and 1600 ms show at 1000 and 1600. Only the file counts reach the
        // notification; the progress value is not passed.
        if (currentTime - lastProgressTime < 500) {
          return;
        }
        lastProgressTime = currentTime;
        AppLog.info(TAG, "Show migrate progress.");
        ProgressNotifier.getInstance()
            .showProgressNotification(VivoShareServicePool.this, currentFile, totalFile);
      }
    });
  }

  @Override
  public void onMigrationEnd(boolean isSuccess) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // The progress notification with id 458 is dismissed before the completion notification is
        // shown.
        ProgressNotifier.getInstance().dismissNotification(458);
        ProgressNotifier.getInstance()
            .showCompleteNotification(VivoShareServicePool.this, isSuccess);
      }
    });
  }

  @Override
  public void onMigrationSkipped() {
    AppLog.debug("DataMigrate", "Detaching view");
    // The listener and the field are both cleared, so openVivoShare's null check skips later
    // migrations.
    if (dataMigrator != null) {
      dataMigrator.setListener(null);
    }
    dataMigrator = null;
  }

  /**
   * 在线程池中执行传输任务
   */
  @Override
  public void startTask(String id) {
    // TransmitController calls this as task starter with a device id. A missing intent or device
    // ends the call with no status change.
    final Intent intent = TransmitController.getInstance().getTaskIntent(id);
    if (intent == null) {
      return;
    }

    AppLog.debug(TAG, "onTransmitTask: id:" + id + ", intent:" + intent.getAction());
    final ShareDevice device = DeviceManager.getInstance().getDevice(id);
    if (device == null) {
      return;
    }

    switch (device.getType()) {
      case 1: {
        // 作为发送端：初始化状态为发送
        RoleManager.reset();
        RoleManager.setRole(1);
        // Sender state is reset on the calling thread; the task info is then built on the app
        // executor.
        ShareFileManager.sharedPaths.clear();
        TaskManager.getInstance().reset();
        App.getInstance().getExecutor().execute(new Runnable() {
          @Override
          public void run() {
            // Phone tasks build with true; the NFC and PC paths pass false.
            TaskInfo taskInfo = ShareFileManager.getInstance().buildTaskInfo(true, intent);
            taskInfo.optionalParameters.senderSameAccount =
                DeviceManager.getInstance().isSameAccount(id) ? 1 : 0;
            // If the task was cancelled or replaced during the build, the current task id differs
            // and the built info is discarded before it reaches TaskManager.
            if (!TextUtils.equals(id, TransmitController.getInstance().getCurrentTaskId())) {
              AppLog.warn(TAG, "Already cancelled.");
              return;
            }
            //设置任务管理器里面的taskInfo
            TaskManager.getInstance().setTaskInfo(taskInfo);
            TaskManager.getInstance().setAllowedAddress(null);
            int fileNum = taskInfo.fileCount;
            String nickName = taskInfo.senderName;
            String rootFileName = taskInfo.fileName;
            long size = taskInfo.totalSize;
            String mimeTyped = taskInfo.mimeType;
            boolean isHasIcon = !TextUtils.isEmpty(taskInfo.thumbUri);
            boolean isPPAppReq = taskInfo.optionalParameters.senderSameAccount == 1;

            // Version 1 stops any running server, marks selected version -17, enables BLE and
            // connects with the full task details. Version 2 keeps a running server and connects
            // with only the file count and port.
            if (device.getVersion() == 1) {
              RoleManager.setSelectedVersion(-17);
              if (HttpServer.getInstance().isRunning()) {
                HttpServer.getInstance().stop();
              }

              // Same port rule as the NFC path: -10 means failure, and 10113 is sent as -1.
              int port = HttpServer.getInstance().findAvailablePort(10113);
              boolean needStartShare = (port != -10);
              AppLog.info(TAG, "VIVO_VERSION port = " + port + ", isServerStart = " + needStartShare);
              // 默认端口用 -1 表示
              if (port == 10113) {
                port = -1;
              }
              if (needStartShare) {
                enableBleConnect();
                ShareLinkManager.getInstance()
                    .connectWithTaskInfo(0, id, fileNum, port,
                        nickName, rootFileName, size, mimeTyped, isHasIcon, isPPAppReq);
              } else {
                AppLog.error(TAG, "HttpServer failed on start.");
                StatusManager.getInstance().setStatus(id, 9);
                EventDispatcher.getInstance().notifyTransmitStateChanged(id, 1002, 9);
              }
            } else if (device.getVersion() == 2) {
              // Version 2 has no -1 mapping, so 10113 is passed as is.
              int port = HttpServer.getInstance().findAvailablePort(10113);
              boolean needStartShare = (port != -10);
              AppLog.info(TAG, "UNION_VERSION port = " + port + ", isServerStart = " + needStartShare);
              if (needStartShare) {
                ShareLinkManager.getInstance()
                    .connect(0, id, fileNum, port);
              } else {
                AppLog.error(TAG, "HttpServer still failed on start.");
                StatusManager.getInstance().setStatus(id, 9);
                EventDispatcher.getInstance().notifyTransmitStateChanged(id, 1002, 9);
              }
            } else {
              // Other versions make no connect attempt; ShareLinkManager is asked to resume the
              // queue.
              AppLog.error(TAG, "Unsupported version: " + device.getVersion());
              ShareLinkManager.getInstance().resumeTransmitTaskOnConnect();
            }
          }
        });
        break;
      }
      case 2: {
        WebAsyncService.start(getApplicationContext(), intent);
        break;
      }
      case 3:
      case 4: {
        // 作为发送端：初始化状态为发送
        RoleManager.reset();
        RoleManager.setRole(1);
        ShareFileManager.sharedPaths.clear();
        TaskManager.getInstance().reset();
        App.getInstance().getExecutor().execute(new Runnable() {
          @Override
          public void run() {
            TaskInfo taskInfo = ShareFileManager.getInstance().buildTaskInfo(false, intent);
            taskInfo.optionalParameters.senderSameAccount =
                DeviceManager.getInstance().isSameAccount(id) ? 1 : 0;
            // The quote replacement is an assignment inside the log argument, so removing this log
            // line would also drop the replacement.
            AppLog.info(TAG, taskInfo.senderId = taskInfo.senderId.replace('"', ' '));
            // As in the phone case, a cancelled PC task is dropped before its task info and task
            // id are stored.
            if (!TextUtils.equals(id, TransmitController.getInstance().getCurrentTaskId())) {
              AppLog.warn(TAG, "Already cancelled.");
              return;
            }
            //设置任务管理器里面的taskInfo
            TaskManager.getInstance().setTaskInfo(taskInfo);
            int deviceType = device.getType();
            TaskManager.getInstance().setPeerDeviceType(deviceType);
            // Type 3 stores no allowed address, while type 4 allows the device extra.
            if (deviceType == 3) {
              TaskManager.getInstance().setAllowedAddress(null);
            } else {
              TaskManager.getInstance().setAllowedAddress(device.getExtra());
            }

            // PC servers search from 8080 and accept any result other than -10; unlike the phone
            // path, no -1 mapping is done.
            int port = HttpServer.getInstance().findAvailablePort(8080);
            boolean isServerStart = (port != -10);
            AppLog.info(TAG, "pc port = " + port + ", isServerStart = " + isServerStart);

            if (isServerStart) {
              AppLog.error(TAG, "HttpServer start.");
              // Type 4 connects right away and starts the PC timeout, skipping the connect-state
              // query.
              if (device.getType() == 4) {
                AppLog.info(TAG, "connect lan device by ConnectBase");
                ShareLinkManager.getInstance().connectPc(device.getDeviceName(),
                    device.getDeviceId(), "", true, device.getType(), port);
                ShareLinkManager.getInstance().startPcTimeout();
                return;
              }

              // 查询PC端连接状态
              ContentResolver contentResolver = getContentResolver();
              // For type 3 the connect-state provider is queried; the defaults of 0 and null stand
              // when it returns no row.
              int isConnected = 0;
              int connectType = 0;
              String deviceName = null;
              Cursor cursor = null;
              try {
                cursor = contentResolver.query(connectStateUri, null, null, null, null);
                if (cursor == null || !cursor.moveToFirst()) {
                  AppLog.info(TAG, "queryConnectionComputerState >>> no data exists!");
                } else {
                  isConnected = cursor.getInt(cursor.getColumnIndex("connected"));
                  connectType = cursor.getInt(cursor.getColumnIndex("connected_type"));
                  deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
                }
              } catch (Exception e) {
                // Any exception from the query or the column reads is logged and leaves whatever
                // values were read before it.
                AppLog.error(TAG, "queryConnectionComputerState >>> error!" + e);
              } finally {
                if (cursor != null) {
                  try {
                    cursor.close();
                  } catch (Exception e) {
                    AppLog.error(TAG, "Occurs an error." + e);
                  }
                }
              }
              AppLog.info(TAG, "isConnected: " + isConnected + "  connectType: " + connectType
                  + "  deviceName: " + deviceName);
              // ConnectBase is used unless the provider reports connected as 1 with a nonzero
              // connected_type. Example: connected 1 with type 0 connects; connected 1 with type 2
              // fails with status 9 and event 15.
              if (isConnected != 1 || connectType == 0) {
                AppLog.info(TAG, "connect by ConnectBase");
                ShareLinkManager.getInstance().connectPc(device.getDeviceName(),
                    device.getDeviceId(), "", true, device.getType(), port);
                ShareLinkManager.getInstance().startPcTimeout();
                return;
              }
              // The stored status is 9 but the event carries 15, unlike the no-port failure, which
              // sends 9 for both.
              StatusManager.getInstance().setStatus(id, 9);
              EventDispatcher.getInstance().notifyTransmitStateChanged(id, 1002, 15);
            } else {
              AppLog.error(TAG, "HttpServer still failed on start.");
              StatusManager.getInstance().setStatus(id, 9);
              EventDispatcher.getInstance().notifyTransmitStateChanged(id, 1002, 9);
            }
            // Reached only by the two failure branches, because each successful connect returns
            // above; the queue then resumes.
            ShareLinkManager.getInstance().resumeTransmitTask();
          }
        });

        break;
      }
      default: {
        break;
      }
    }
  }

}
