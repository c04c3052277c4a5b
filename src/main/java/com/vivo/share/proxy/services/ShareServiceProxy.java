/*
 * Runs as an Android service that fronts a share feature. It hands out per-client binder stubs,
 * and it forwards calls in both directions between those stubs and an inner service that it binds
 * lazily within the same package. Most forwarding methods first call ensureInnerService. That call
 * binds the inner service if needed and may wait up to 10 seconds for the connection, then the
 * method calls innerService or returns a fallback value. The inner service calls back through
 * innerCallback, which delegates to the LinkManager, ApManager and ShareStateManager singletons.
 * Broadcast receivers, a Timer and an AlarmManager alarm together close the share session ten
 * minutes after state 200 is broadcast. A two-minute timer unbinds the inner service whenever it
 * reports itself idle.
 */
package com.vivo.share.proxy.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;

import com.vivo.appshare.IUpdateQuickService;
import com.vivo.connbase.nfc.NfcTouchedInfo;
import com.vivo.share.service.IDeviceCallback;
import com.vivo.share.service.ITransmitCallback;
import com.vivo.share.service.IVivoShareServiceBinder;
import com.vivo.share.service.inner.IVivoShareInnerCallback;
import com.vivo.share.service.inner.IVivoShareInnerService;

import app.hotspot.ApManager;
import app.hotspot.ApStateReceiver;
import app.log.AppLog;
import app.share.state.LinkManager;
import app.share.state.ShareStateManager;
import com.vivo.share.utils.BroadcastUtils;
import common.TaskExecutor;
import ipc.IDeviceCallback2;
import ipc.ITransmitCallback2;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ShareServiceProxy extends Service {

	private static final String TAG = "ShareServiceProxy";

	/**
	 * Used with setPackage(getPackageName()) in bindInnerService, so only a service in this same
	 * package can match the bind.
	 */
	private static final String BIND_INNNER_SERVICE_ACTION = "com.vivo.share.action.VIVO_SHARE_INNER_SERVICE";

	/**
	 * Set to 1 when the update-quick service connects and to 0 when it disconnects, so the setting
	 * tracks whether that binding is live.
	 */
	private static final String VIVO_SHARE_UPDATE_QUICK = "vivo_share_update_quick";

	/**
	 * Read with a default of 1; any value other than 0, including a missing setting, leads to
	 * binding the update-quick service.
	 */
	private static final String VIVO_SHARE_SHORTCUT_EXISTS = "vivo_share_shortcut_exists";

	/**
	 * Set to -1 in onCreate and then overwritten with every state that shareStateReceiver
	 * receives.
	 */
	private static final String KEY_VIVO_SHARE_OPEN_STATE = "key_vivo_share_open_state";

	/**
	 * Set in onServiceConnected and cleared on disconnect, by the idle timer and in onDestroy; a
	 * null value is what makes ensureInnerService bind again.
	 */
	private IVivoShareInnerService innerService;

	/** wait for binding inner service to be connected.*/
	private CountDownLatch bindLatch;

	/**
	 * Set once in onCreate and true unless the system setting "systemui_upslide_merged_supported"
	 * reads exactly "true"; every update-quick binding path is gated on it.
	 */
	public boolean notMerged = false;

	private Uri shortcutUri;

	private ContentObserver contentObserver;

	private ContentResolver contentResolver;

	private IUpdateQuickService updateQuickService = null;
	/**
	 * Guards against a second bindService while a bind is still pending; reset by both connection
	 * callbacks and when bindService returns false.
	 */
	private boolean binding = false;
	/**
	 * Runs the two-minute idle check scheduled in onCreate and is cancelled in onDestroy.
	 */
	private Timer timer = new Timer();
	/**
	 * Backed by the "InnerHandlerThread" started in onCreate, and null until then; its looper is
	 * quit in onDestroy.
	 */
	private Handler handler;

	private AlarmManager alarmManager;
	/**
	 * Built in onCreate from closeIntent with request code 10101; the same instance is used to set
	 * and to cancel the alarm, so a cancel matches the alarm that was set.
	 */
	private PendingIntent closePendingIntent;
	/**
	 * Fires 600000 ms (10 minutes) after state 200 is received; it is replaced on each state 200
	 * and cancelled on state 201, on the close alarm and in onDestroy.
	 */
	private Timer closeTimer;

	private ApStateReceiver apListener;
	/**
	 * Its action matches the filter on closeShareReceiver, so the alarm built from it is delivered
	 * back to this service.
	 */
	private final Intent closeIntent = new Intent("com.vivo.share.close_vivoshare_action");

	/**
	 * Binding to the inner service; on connect it registers innerCallback so the inner service can
	 * call back, then releases the waiters on bindLatch.
	 */
	private final ServiceConnection innerConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			AppLog.info(TAG,"connShareService onServiceConnected");
			innerService = IVivoShareInnerService.Stub.asInterface(service);
			if (innerService == null) {
				AppLog.error(TAG, "InnerService is null!");
				return;
			}
			try {
				// A failed registration is only logged, and the latch below is still released, so
				// callers go on with a service that may not be able to call back.
				innerService.registerInnerCallback(innerCallback);
			} catch (RemoteException e) {
				AppLog.error(TAG, "Exception trace:", e);
			}
			// When asInterface returns null, the early return above skips this countdown, and a
			// waiting ensureInnerService call only resumes at its 10-second timeout.
			bindLatch.countDown();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			AppLog.info(TAG,"connShareService onServiceDisconnected");

			// The callback is unregistered while the old reference is still held; any failure is
			// swallowed so the field is still cleared.
			if (innerService != null) {
				try {
					innerService.unregisterInnerCallback(innerCallback);
				} catch (Exception e) {
					AppLog.error(TAG, "Exception trace:", e);
				}
			}
			innerService = null;
		}
	};

	/**
	 * Binding to the update-quick service in the "com.vivo.share" package; on connect it pushes
	 * the current share state, and both callbacks mirror the connection into the
	 * VIVO_SHARE_UPDATE_QUICK setting.
	 */
	private ServiceConnection updateQuickConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				AppLog.debug(TAG,"connUpdateQuickService onServiceConnected");
				binding = false;
				updateQuickService = IUpdateQuickService.Stub.asInterface(service);
				if (updateQuickService != null) {
					// Pushes the state right away so the connected service does not miss any
					// change made before the binding finished.
					int state = ShareStateManager.getInstance().getState();
					updateQuickService.updateShareStatus(state);
				}
			} catch (Exception e) {
				AppLog.debug(TAG,"onServiceConnected catch exception:" + e);
				AppLog.error(TAG, "Exception trace:", e);
			}
			try {
				// Kept in its own try so that a failed state push above still records the
				// connection in the setting.
				Settings.System.putInt(getContentResolver(), VIVO_SHARE_UPDATE_QUICK, 1);
			} catch (Exception e) {
				AppLog.debug(TAG,"onServiceConnected Settings.System.putInt exception:" + e);
				AppLog.error(TAG, "Exception trace:", e);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			AppLog.debug(TAG,"connUpdateQuickService onServiceDisconnected");
			binding = false;
			updateQuickService = null;
			try {
				Settings.System.putInt(getContentResolver(), VIVO_SHARE_UPDATE_QUICK, 0);
			} catch (Exception e) {
				AppLog.debug(TAG,"onServiceDisconnected Settings.System.putInt exception:" + e);
				AppLog.error(TAG, "Exception trace:", e);
			}
		}
	};

	/**
	 * On a user switch, closes the link and unregisters the state manager with false, the same
	 * call made in onDestroy.
	 */
	private final BroadcastReceiver userSwitchReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppLog.info(TAG, "Receive user switch, close vivoshare");
			LinkManager.getInstance().close();
			ShareStateManager.getInstance().unregister(false);
		}
	};

	private final BroadcastReceiver shareStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stays -1 when the extra is missing or reading it throws; -1 matches neither branch
			// below but is still written to the setting.
			int shareState = -1;
			try {
				shareState = intent.getIntExtra("vivoshare_state", -1);
			} catch (Exception e) {
				AppLog.error(TAG, "VivoShareStateReceiver intent error", e);
			}
			AppLog.info(TAG, "receive vivoshare state change, state = " + shareState);
			// State 200 restarts the close countdown twice over: a Timer at 600000 ms and a
			// wake-up alarm at 605000 ms (6050_00 is 605000), 5 seconds later. Whichever runs
			// first cancels the other before closing.
			if (shareState == 200) {
				if (closeTimer != null) {
					closeTimer.cancel();
					closeTimer = null;
				}
				// Any previous timer is cancelled first, so repeated state 200 broadcasts restart
				// the 10 minutes instead of stacking several closes.
				closeTimer = new Timer();
				closeTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						AppLog.info(TAG, "10 minutes, close vivoshare");
						try {
							// Cancels the backup alarm so the close does not run a second time 5
							// seconds later.
							alarmManager.cancel(closePendingIntent);
							closeVivoShareAfterTenMinutes();
						} catch (Exception e) {
							AppLog.warn(TAG, "closeVivoShareAfterTenMinutes error", e);
						}
					}
				}, 600000);
				// Clears any alarm from an earlier state 200 before setting the new one, so only
				// the latest deadline stays armed.
				alarmManager.cancel(closePendingIntent);
				// From API 31 on, exact alarms need permission; without it the inexact
				// setAndAllowWhileIdle is used, so the close may fire later than 605000 ms.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&//Android 12（API 级别 31）
						!alarmManager.canScheduleExactAlarms()) {
					alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
							SystemClock.elapsedRealtime() + 6050_00, closePendingIntent);
				} else {
					alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
							SystemClock.elapsedRealtime() + 6050_00, closePendingIntent);
				}
			} else if (shareState == 201) {
				// State 201 stops both the timer and the alarm, so no close runs for a session
				// that has already ended.
				if (closeTimer != null) {
					closeTimer.cancel();
					closeTimer = null;
				}
				alarmManager.cancel(closePendingIntent);
			}
			// Runs for every received state, including -1 and states other than 200 and 201, so
			// the global setting always holds the last broadcast value.
			Settings.Global.putInt(getContentResolver(), KEY_VIVO_SHARE_OPEN_STATE, shareState);
		}
	};

	/**
	 * Receives the close alarm; it stops the Timer path and closes on the handler thread.
	 */
	private final BroadcastReceiver closeShareReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppLog.info(TAG, "mCloseVivoShareReceiver 10 minutes on, close vivoshare");
			// Moved onto the handler thread because closeVivoShareAfterTenMinutes can block in
			// ensureInnerService for up to 10 seconds while it binds.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (closeTimer != null) {
							closeTimer.cancel();
							closeTimer = null;
						}
						closeVivoShareAfterTenMinutes();
					} catch (Exception e) {
						AppLog.warn(TAG, "closeVivoShareAfterTenMinutes error", e);
					}
				}
			});
		}
	};

	private BroadcastReceiver locationModeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Receiving another action returns early and changes nothing.
			if (!intent.getAction().equals(LocationManager.MODE_CHANGED_ACTION)) {
				return;
			}
			boolean isLocationOpened = false;
			try {
				isLocationOpened = intent.getBooleanExtra(LocationManager.EXTRA_LOCATION_ENABLED, false);
			} catch (Exception e) {
				AppLog.error(TAG, "LocationModeChangedReceiver intent error", e);
			}
			AppLog.info(TAG, "EXTRA_LOCATION_ENABLED: " + isLocationOpened);
			// A missing extra reads as false, so it takes the same path as location being switched
			// off.
			if (!isLocationOpened) {
				try {
					//Android 12 上关闭定位时，若分享已开启则关闭分享
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT
							< Build.VERSION_CODES.TIRAMISU) {
						// Only on API levels 31 and 32, the same window in which onCreate
						// registers this receiver, and only when the state is 200.
						int currentState = ShareStateManager.getInstance().getState();
						if (currentState == 200) {
							closeVivoShare();
						}
					}
				} catch (RemoteException e) {
					AppLog.error(TAG, "Exception trace:", e);
				}
			}
		}
	};

	/**
	 * Returned from onBind. A client asks it for a binder by code: 1, 2 and 3 each yield a new
	 * stub bound to this service, and any other code yields null.
	 */
	private final IVivoShareServiceBinder.Stub serviceBinder = new IVivoShareServiceBinder.Stub() {
		@Override
		public IBinder queryBinder(int binderCode) throws RemoteException {
			AppLog.info(TAG, "queryBinder: binderCode:" + binderCode + ", getCallingPid() = "
					+ Binder.getCallingPid() + ", getCallingUid = " + Binder.getCallingUid()
					+ ", calling package = "
					+ getPackageManager().getNameForUid(Binder.getCallingUid()));

			Binder binder = null;
			switch (binderCode) {
				case 1:
					binder = new ShareBasicServiceStub(ShareServiceProxy.this);
					break;
				case 2:
					binder = new ShareWholeServiceStub(ShareServiceProxy.this);
					break;
				case 3:
					binder = new ShareWholeServiceExtImpl(ShareServiceProxy.this);
					break;
				default:
					break;
			}
			// Blocks the binder call until LinkManager reports connected; this happens for every
			// code, including unknown codes that return null.
			LinkManager.getInstance().awaitConnected();
			return binder;
		}
	};

	/**
	 * Handed to the inner service on connect. Each method forwards straight to a singleton
	 * manager, so the inner service drives link, access point and state changes inside this
	 * process.
	 */
	private IVivoShareInnerCallback innerCallback = new IVivoShareInnerCallback.Stub() {

		@Override
		public void close() throws RemoteException {
			LinkManager.getInstance().close();
		}

		@Override
		public void closeBleAdvScan() throws RemoteException {
			LinkManager.getInstance().closeBleAdvScan();
		}

		@Override
		public void connect(int osVersion, String fingerPrint, int mdpVersion, int liboshareVersion)
				throws RemoteException {
			LinkManager.getInstance().connect(osVersion, fingerPrint, mdpVersion, liboshareVersion);
		}

		@Override
		public void connectWithTaskInfo(int osVersion, String fingerPrint, int mdpVersion,
				int shareLibVersion, String partnerName, String cookieInfo, long taskTime,
				String taskName, boolean taskFullScreen, boolean taskExit) throws RemoteException {
			LinkManager.getInstance().connectWithTaskInfo(osVersion, fingerPrint, mdpVersion, shareLibVersion,
					partnerName, cookieInfo, taskTime, taskName, taskFullScreen, taskExit);
		}

		@Override
		public boolean disableApEnsure() throws RemoteException {
			return ApManager.getInstance().disableApEnsure(ShareServiceProxy.this);
		}

		@Override
		public void disconnect(int linkType) throws RemoteException {
			LinkManager.getInstance().disconnect(linkType);
		}

		@Override
		public void disconnectBle() throws RemoteException {
			LinkManager.getInstance().disconnectBle();
		}

		@Override
		public int getCurrentFeature() throws RemoteException {
			return LinkManager.getInstance().getCurrentFeature();
		}

		@Override
		public Map getDevicesSignal(int offset, int limit) throws RemoteException {
			return LinkManager.getInstance().getDevicesSignal(offset, limit);
		}

		@Override
		public String getPartnerName() throws RemoteException {
			return LinkManager.getInstance().getPartnerName();
		}

		@Override
		public int getVivoShareState() throws RemoteException {
			return ShareStateManager.getInstance().getState();
		}

		@Override
		public boolean isApEnabled() throws RemoteException {
			return ApManager.getInstance().isApEnabled(ShareServiceProxy.this);
		}

		@Override
		public boolean isDeviceInMatch(String deviceId) throws RemoteException {
			return LinkManager.getInstance().isDeviceInMatch(deviceId);
		}

		@Override
		public boolean isPcConnected() throws RemoteException {
			return LinkManager.getInstance().isPcConnected();
		}

		@Override
		public void nfcConnectByConnectBase(List<NfcTouchedInfo> list, String deviceName,
				String deviceId, String serviceId, boolean isConnectInitiator, boolean isSender)
				throws RemoteException {
			AppLog.debug(TAG, "nfcConnectByConnectBase() called with: deviceName = [" + deviceName
					+ "], deviceId = [" + deviceId + "], serviceId = [" + serviceId
					+ "], isConnectInitiator = [" + isConnectInitiator + "]");
			LinkManager.getInstance().nfcConnectByConnectBase(list, deviceName, deviceId, serviceId, isConnectInitiator,
					isSender);
		}

		@Override
		public void nfcDisconnect() throws RemoteException {
			LinkManager.getInstance().nfcDisconnect();
		}

		@Override
		public void notifyAuthorizeGrantResult(boolean isGranted) {
			LinkManager.getInstance().notifyAuthorizeGrantResult(isGranted);
		}

		@Override
		public void notifyWifiP2pCheckRst(boolean canContinue, boolean skipEnable) {
			LinkManager.getInstance().notifyWifiP2pCheckResult(canContinue, skipEnable);
		}

		@Override
		public void onConnectionStateChanged(int linkType, int state, String deviceId)
				throws RemoteException {
			LinkManager.getInstance().notifyConnectionStateChanged(linkType, state, deviceId);
		}

		@Override
		public void onUniqueIdChanged(String oldUniqueId, String newUniqueId) throws RemoteException {
			LinkManager.getInstance().updateUniqueId(oldUniqueId, newUniqueId);
		}

		@Override
		public void open(String local_uniqueId, String local_deviceName, List list)
				throws RemoteException {
			// State 204 is set before LinkManager.open is attempted; when open returns false the
			// state is set to 201 instead, so a failed open never leaves 204 in place.
			ShareStateManager.getInstance().setState(204);
			if (!LinkManager.getInstance().open(local_uniqueId, local_deviceName, list)) {
				//启动失败
				ShareStateManager.getInstance().setState(201);
			}
		}

		@Override
		public void openWifiP2P() throws RemoteException {
			LinkManager.getInstance().openWifiP2P();
		}

		@Override
		public void pcConnectByConnectBase(String deviceName, String deviceId, String serviceId,
				boolean isOwner, int connectType, int port) throws RemoteException {
			LinkManager.getInstance().pcConnectByConnectBase(deviceName, deviceId, serviceId, isOwner,
					connectType, port);
		}

		@Override
		public void pcDisconnect() throws RemoteException {
			LinkManager.getInstance().disconnectLan();
		}

		@Override
		public void reject() throws RemoteException {
			LinkManager.getInstance().reject();
		}

		@Override
		public void resetConnectTag() throws RemoteException {
			LinkManager.getInstance().resetConnectTag();
		}

		@Override
		public void resetMessageBroadcaster(boolean shouldClose) throws RemoteException {
			ShareStateManager.getInstance().unregister(shouldClose);
		}

		@Override
		public void sendPayload(int port) throws RemoteException {
			LinkManager.getInstance().sendPayload(port);
		}

		@Override
		public void startScan(int linkType) throws RemoteException {
			LinkManager.getInstance().startScan(linkType);
		}

		@Override
		public void stopScan(int linkType) throws RemoteException {
			LinkManager.getInstance().stopScan(linkType);
		}

		@Override
		public void upgradeConnect(String networkInfo, int linkType, int linkRole) throws RemoteException {
			// The callback's arguments arrive as (networkInfo, linkType, linkRole), but
			// LinkManager.upgradeConnect takes linkType first, so the order is swapped here.
			LinkManager.getInstance().upgradeConnect(linkType, networkInfo, linkRole);
		}
	};

	/**
	 * Holds the live service, set in onCreate; getInstance returns null until onCreate has run.
	 */
	public static class InstanceHolder {
		static ShareServiceProxy instance;
	}

	public static ShareServiceProxy getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Calls the hidden SystemProperties.get(name, "") by reflection; it returns "" for an unset
	 * property and null when the reflection itself fails.
	 */
	@SuppressLint("PrivateApi")
	private static String getSystemProperty(String propName) {
		String line = null;
		try {
			@SuppressLint("PrivateApi")
			Class<?> sysProp = Class.forName("android.os.SystemProperties");
			Method method = sysProp.getMethod("get", String.class, String.class);
			// get is static, so the receiver passed to invoke is ignored.
			line = (String) method.invoke(sysProp, propName, "");
		} catch (Exception e) {
			AppLog.error(TAG, "Reflect get(String, String) failed.", e);
		}
		return line;
	}

	private boolean isInnerServiceBound() {
		return innerService != null;
	}

	/**
	 * Creates the receiver and its listener only once, then registers it on every call. When the
	 * access point turns on while the state is 200, the listener closes the share.
	 */
	private void registerApListener() {
		if (apListener == null) {
			apListener = new ApStateReceiver();
			apListener.setListener(() -> {
				AppLog.info(TAG, "ap open");
				int currentState = ShareStateManager.getInstance().getState();
				if (currentState == 200) {
					try {
						closeVivoShare();
					} catch (Exception e) {
						AppLog.error(TAG, "Exception trace:", e);
					}
				}
			});
		}
		apListener.register(this);
	}

	/**
	 * Starts an asynchronous bind; callers learn the result through bindLatch and innerService,
	 * not through a return value.
	 */
	private void bindInnerService() {
		Intent serviceIntent = new Intent(BIND_INNNER_SERVICE_ACTION);
		serviceIntent.setPackage(getPackageName());
		// The latch is created before bindService, so even a connection callback that arrives
		// quickly finds the new latch.
		bindLatch = new CountDownLatch(1);
		AppLog.info(TAG, "bindService start");
		if (!bindService(serviceIntent, innerConnection, Context.BIND_AUTO_CREATE)) {
			// A failed bind releases the latch at once, so a waiting caller does not sit through
			// the full 10 seconds.
			bindLatch.countDown();
		}
		AppLog.info(TAG, "bindService end");
	}

	public static boolean isAppshareSupported() {
		String supportAppshare = getSystemProperty("persist.vivo.support.appshare");
		AppLog.info(TAG, "supportAppshare = " + supportAppshare);
		// Only the exact string "1" counts as supported; "", null or any other value returns
		// false.
		if("1".equals(supportAppshare)){
			return true;
		}
		return false;
	}

	private void tryBindUpdateQuick() {
		AppLog.debug(TAG, "tryBindUpdateQuick()");
		try {
			boolean isHide = false;
			if (contentResolver != null) {
				// The default of 1 means an unset setting counts as existing, which leads to a
				// bind.
				int shortcutExists = Settings.System.getInt(contentResolver, VIVO_SHARE_SHORTCUT_EXISTS, 1);
				if (shortcutExists == 0) {
					isHide = false;
				} else {
					isHide = true;
				}
			}
			if (isHide) {
				bindUpdateQuick();
			}
		} catch (Exception e) {
			AppLog.debug(TAG, "tryBindUpdateQuick e:" + e);
		}
	}

	private void unregisterApListener() {
		if (apListener == null) {
			AppLog.warn(TAG, "unregisterReceiver: receiver is null");
			return;
		}
		apListener.setListener(null);
		apListener.unregister(this);
		apListener = null;
	}

	private void bindUpdateQuick() {
		if (!notMerged) {
			return;
		}
		AppLog.debug(TAG, "bindUpdateQuick mIsBinding:" + binding
				+ " mUpdateQuickService:" + updateQuickService);
		// Skips the bind while one is pending or a connection already exists, so repeated observer
		// changes bind only once.
		if (!binding && updateQuickService == null) {
			AppLog.debug(TAG, "bindUpdateQuick bindService");
			binding = true;
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.vivo.share", "com.vivo.appshare.common.UpdateQuickService"));
			if (!bindService(intent, updateQuickConnection, Context.BIND_AUTO_CREATE)) {
				binding = false;
			}
		}
	}

	/**
	 * Synchronized, so concurrent callers cannot start two binds at once; callers that come after
	 * the first wait for the lock, and find innerService set or retry the bind. Returns true when
	 * no service was bound at entry. The value says a bind was started, not that it succeeded.
	 */
	private synchronized boolean ensureInnerService(boolean betterPreventInit) {
		boolean needInit = innerService == null;
		if (needInit) {
			bindInnerService();
			// Waiting is optional: with false the bind is only started and the call returns at
			// once, which isConnectedWithPC relies on.
			if (betterPreventInit) {
				String callerPkgName = null;
				try {
					String[] pkgNames = getPackageManager().getPackagesForUid(
							Binder.getCallingUid());
					if (pkgNames != null && pkgNames.length > 0) {
						callerPkgName = pkgNames[0];
					}
					AppLog.info(TAG, "await packageName:" + callerPkgName + " uid: "
							+ Binder.getCallingUid() + "  pid: " + android.os.Process.myPid());

					AppLog.info(TAG, "begin await countDownLatch = " + bindLatch.getCount());
					// The timeout result is not checked; after 10 seconds innerService may still
					// be null, and every caller handles that with its own fallback.
					bindLatch.await(10L, TimeUnit.SECONDS);
					AppLog.info(TAG, "end await");
				} catch (InterruptedException e) {
					AppLog.error(TAG, "Exception trace:", e);
				}
			}
		}
		//尝试绑定更新快捷方式服务
		if (betterPreventInit && notMerged) {
			// Runs on each waiting call, bound or not; bindUpdateQuick itself skips the bind when
			// one already exists.
			tryBindUpdateQuick();
		}

		// For example, when innerService is null at entry this returns true, and isConnectedWithPC
		// then answers false without querying.
		return needInit;
	}

	protected Map getDevicesSignal(int offset, int limit) throws RemoteException {
		ensureInnerService(true);
		// Null here means the bind failed or timed out; an empty map is returned rather than an
		// exception thrown.
		if (innerService == null) {
			AppLog.error(TAG, "getDevicesSignal: mInnerService is null");
			return Collections.emptyMap();
		}
		return innerService.getDevicesSignal(offset, limit);
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * May return null after the 10-second wait when the bind has not completed.
	 */
	public IVivoShareInnerService getInnerService() {
		ensureInnerService(true);
		return innerService;
	}

	protected int getTransmitStatus(String remoteId) throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "getTransmitStatus: mInnerService is null");
			return 0;
		}
		return innerService.getTransmitStatus(remoteId);
	}

	protected String getVivoShareId() throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "getVivoShareId: mInnerService is null");
			return "";
		}
		return innerService.getVivoShareId();
	}

	/**
	 * Answered from the local state manager, with no bind to the inner service.
	 */
	protected int getVivoShareState() throws RemoteException {
		return ShareStateManager.getInstance().getState();
	}

	/**
	 * Runs on the main looper through contentObserver; it reacts only to changes of shortcutUri,
	 * and only while notMerged is true.
	 */
	void handleObserverChange(boolean selfChange, Uri uri) {
		AppLog.debug(TAG, "handleObserverChange uri:" + uri);
		if (uri == null) {
			return;
		}
		if (!notMerged) {
			return;
		}
		boolean isHide = false;
		if (uri.equals(shortcutUri)) {
			int shortcutExists = Settings.System.getInt(contentResolver, VIVO_SHARE_SHORTCUT_EXISTS, 1);
			if (shortcutExists == 0) {
				isHide = false;
			} else {
				isHide = true;
			}
		}
		if (isHide) {
			bindUpdateQuick();
		}
	}

	/**
	 * When no inner service was bound, this reports false at once and does not wait; the bind it
	 * starts serves later calls.
	 */
	protected boolean isConnectedWithPC() throws RemoteException {
		if (ensureInnerService(false)) {
			AppLog.info(TAG, "isConnectedWithPC: inner service never start and return false ");
			return false;
		}
		if (innerService == null) {
			AppLog.error(TAG, "isConnectedWithPC: mInnerService is null");
			return false;
		}
		return innerService.isConnectedWithPC();
	}

	/**
	 * Always returns true; its only other effect is starting the inner-service bind without
	 * waiting.
	 */
	protected boolean isVivoShareAvailable() {
		ensureInnerService(false);
		AppLog.debug(TAG, "isVivoShareAvailable: ");
		return true;
	}

	public void nfcConnectByConnectBase(List<NfcTouchedInfo> list, String deviceName, String deviceId,
			String serviceId, boolean isConnectInitiator, boolean isSender) throws RemoteException {
		AppLog.debug(TAG, "nfcConnectByConnectBase() called with: " + "deviceName = [" + deviceName + "], deviceId = [" + deviceId
				+ "], serviceId = [" + serviceId + "], isConnectInitiator = [" + isConnectInitiator + "]");
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "nfcConnectByConnectBase: mInnerService is null");
			return;
		}
		innerService.nfcConnectByConnectBase(list, deviceName, deviceId, serviceId, isConnectInitiator, isSender);
	}

	/**
	 * Calls the local callback object directly, not through a binder, so the result reaches
	 * LinkManager even when no inner service is bound.
	 */
	public void onUserAuthorizeCheckResult(boolean isGranted) {
		AppLog.debug(TAG, "onUserAuthorizeCheckResult isGranted = " + isGranted);
		try {
			innerCallback.notifyAuthorizeGrantResult(isGranted);
		} catch (Exception e) {
			AppLog.error(TAG, "mInnerCallback.notifyAuthorizeGrantResult error", e);
		}
	}

	public void openVivoShare(int openSource) throws RemoteException {
		AppLog.info(TAG, "openVivoShare: source = " + openSource);
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "openVivoShare: mInnerService is null");
			return;
		}
		innerService.openVivoShare(openSource);
	}

	public void pcConnectByConnectBase(String deviceName, String deviceId, String serviceId,
			boolean isOwner, int linkType) throws RemoteException {
		AppLog.debug(TAG, "lanConnectByConnectBase() called with: " + "deviceName = [" + deviceName + "], deviceId = [" + deviceId
				+ "], serviceId = [" + serviceId + "], isOwner = [" + isOwner + "]");
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "lanConnectByConnectBase: mInnerService is null");
			return;
		}
		innerService.pcConnectByConnectBase(deviceName, deviceId, serviceId, isOwner, linkType);
	}

	/**
	 * Same pattern as the forwarding methods around it: wait for the bind, log and return quietly
	 * when the service is still null, otherwise forward and let any RemoteException propagate.
	 */
	protected void registerDeviceCallback(IDeviceCallback deviceCallback) throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "registerDeviceCallback: mInnerService is null");
			return;
		}
		innerService.registerDeviceCallback(deviceCallback);
	}

	protected void registerDeviceCallbackWithHashcode(IDeviceCallback deviceCallback, int hashcode)
			throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "registerDeviceCallbackWithHashcode: mInnerService is null");
			return;
		}
		innerService.registerDeviceCallbackWithHashcode(deviceCallback, hashcode);
	}

	protected void registerDeviceCallbackWithHashcodeExt(IDeviceCallback2 deviceCallback,
			int hashcode) throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "registerDeviceCallbackWithHashcodeExt: mInnerService is null");
			return;
		}
		innerService.registerDeviceCallbackWithHashcodeExt(deviceCallback, hashcode);
	}

	protected void registerTransmitCallback(ITransmitCallback transmitCallback)
			throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "registerTransmitCallback: mInnerService is null");
			return;
		}
		innerService.registerTransmitCallback(transmitCallback);
	}

	protected void registerTransmitCallbackWithHashcode(ITransmitCallback transmitCallback,
			int hashcode) throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "registerTransmitCallbackWithHashcode: mInnerService is null");
			return;
		}
		innerService.registerTransmitCallbackWithHashcode(transmitCallback, hashcode);
	}

	protected void registerTransmitCallbackWithHashcodeExt(ITransmitCallback2 transmitCallback,
			int hashcode) throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "registerTransmitCallbackWithHashcodeExt: mInnerService is null");
			return;
		}
		innerService.registerTransmitCallbackWithHashcodeExt(transmitCallback, hashcode);
	}

	protected void startGuideActivity() throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "startGuideActivity: mInnerService is null");
			return;
		}
		innerService.startGuideActivity();
	}

	protected void startScan(int linkType) throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "startScan: mInnerService is null");
			return;
		}
		innerService.startScan(linkType);
	}

	protected void startSettingsActivity() throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "startSettingsActivity: mInnerService is null");
			return;
		}
		innerService.startSettingsActivity();
	}

	protected void startTransmit(String remoteId, Intent remoteCallback) throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "startTransmit: mInnerService is null");
			return;
		}
		innerService.startTransmit(remoteId, remoteCallback);
	}

	protected void startTransmitFromNfc(String deviceId, Intent intent) throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "startTransmitByNfc: mInnerService is null");
			return;
		}
		innerService.startTransmitFromNfc(deviceId, intent);
	}

	protected void stopScan(int linkType) throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "stopScan: mInnerService is null");
			return;
		}
		innerService.stopScan(linkType);
	}

	protected void unregisterDeviceCallback(IDeviceCallback deviceCallback) throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "unregisterDeviceCallback: mInnerService is null");
			return;
		}
		innerService.unregisterDeviceCallback(deviceCallback);
	}

	protected void unregisterDeviceCallbackWithHashcode(int hashcode) throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "unregisterDeviceCallbackWithHashcode: mInnerService is null");
			return;
		}
		innerService.unregisterDeviceCallbackWithHashcode(hashcode);
	}

	protected void unregisterDeviceCallbackWithHashcodeExt(int hashcode) throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "unregisterDeviceCallbackWithHashcodeExt: mInnerService is null");
			return;
		}
		innerService.unregisterDeviceCallbackWithHashcodeExt(hashcode);
	}

	protected void unregisterTransmitCallback(ITransmitCallback transmitCallback)
			throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "unregisterTransmitCallback: mInnerService is null");
			return;
		}
		innerService.unregisterTransmitCallback(transmitCallback);
	}

	protected void unregisterTransmitCallbackWithHashcode(int hashcode) throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "unregisterTransmitCallbackWithHashcode: mInnerService is null");
			return;
		}
		innerService.unregisterTransmitCallbackWithHashcode(hashcode);
	}

	protected void unregisterTransmitCallbackWithHashcodeExt(int hashcode) throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "unregisterTransmitCallbackWithHashcodeExt: mInnerService is null");
			return;
		}
		innerService.unregisterTransmitCallbackWithHashcodeExt(hashcode);
	}

	@Override
	public IBinder onBind(Intent intent) {
		AppLog.debug(TAG, String.format("on bind,intent = %s", intent.toString()));
		AppLog.debug(TAG,"onBind:服务已启动");
		// Every client gets the same broker binder; the actual service stubs are handed out later
		// by queryBinder.
		return serviceBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getInstance is non-null for anything started by the steps below.
		InstanceHolder.instance = this;

		// Resets the published state to -1 until a state broadcast arrives.
		Settings.Global.putInt(getContentResolver(), KEY_VIVO_SHARE_OPEN_STATE, -1);
		LinkManager.getInstance().startShareLinkService();
		ShareStateManager.getInstance().register();
		AppLog.debug(TAG, "onCreate: ");
		AppLog.info(TAG, "timer start");
		HandlerThread handlerThread = new HandlerThread("InnerHandlerThread");
		handlerThread.start();
		// Background looper for work posted by closeShareReceiver, and exposed through getHandler.
		handler = new Handler(handlerThread.getLooper());
		//每两分钟检查一次，inner service空闲时释放service
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					// Checked every 120000 ms (2 minutes), starting 2 minutes after create; an
					// idle inner service is unbound, and the next forwarding call binds it again.
					if (isInnerServiceBound() && innerService.isIdle()) {
						AppLog.info(TAG, "timer unbind service pool");
						unbindService(innerConnection);
						// Cleared by hand because unbindService does not deliver
						// onServiceDisconnected; otherwise ensureInnerService would go on using
						// the unbound reference.
						innerService = null;
					} else {
						AppLog.info(TAG, "timer do nothing");
					}
				} catch (Exception e) {
					AppLog.error(TAG, "Exception trace:", e);
				}
			}
		}, 120000L, 120000L);
		//更新快捷方式
		String isMerged = Settings.System.
				getString(getContentResolver(), "systemui_upslide_merged_supported");
		AppLog.info(TAG,"onCreate isMerged = " + isMerged);
		// A null or missing setting counts as not merged, so the shortcut handling below is
		// enabled.
		notMerged = !"true".equals(isMerged);
		if (isAppshareSupported() && notMerged) {
			boolean isHide = false;
			shortcutUri = Settings.System.getUriFor(
					VIVO_SHARE_SHORTCUT_EXISTS);
			contentResolver = getContentResolver();
			if (contentObserver == null) {
				contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
					@Override
					public void onChange(boolean selfChange, Uri uri) {
						super.onChange(selfChange, uri);
						handleObserverChange(selfChange, uri);
					}
				};
				// notifyForDescendants is true, so changes under that URI also reach
				// handleObserverChange.
				contentResolver.registerContentObserver(shortcutUri, true, contentObserver);
				AppLog.debug(TAG,"onCreate registerContentObserver mContentObserver");
			}
			int shortcutExists = Settings.System.getInt(contentResolver, VIVO_SHARE_SHORTCUT_EXISTS, 1);
			if (shortcutExists == 0) {
				isHide = false;
			} else {
				isHide = true;
			}
			if (isHide) {
				//绑定更新快捷方式服务
				bindUpdateQuick();
			}
		}

		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// FLAG_IMMUTABLE is required for PendingIntents from API 31 on; FLAG_UPDATE_CURRENT reuses
		// the one PendingIntent for request code 10101.
		closePendingIntent = PendingIntent.getBroadcast(this, 10101, closeIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		BroadcastUtils.registerReceiver(this, userSwitchReceiver,
				new IntentFilter("android.intent.action.USER_SWITCHED"));
		BroadcastUtils.registerReceiver(this, shareStateReceiver,
				new IntentFilter("com.vivo.share.STATE_CHANGE"));
		BroadcastUtils.registerReceiver(this, closeShareReceiver,
				new IntentFilter("com.vivo.share.close_vivoshare_action"));

		registerApListener();
		//Android 12 上监听定位开关，关闭定位后关闭分享
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT
				< Build.VERSION_CODES.TIRAMISU) {
			// Registered only on API 31 and 32; onDestroy unregisters it under the same condition.
			BroadcastUtils.registerReceiver(this, locationModeReceiver,
					new IntentFilter(LocationManager.MODE_CHANGED_ACTION));
		}
	}

	@Override
	public void onDestroy() {
		AppLog.warn(TAG, "onDestroy");
		super.onDestroy();
		// Teardown runs roughly in reverse of onCreate. Each unbind and unregister is wrapped in
		// its own try so one failure does not stop the rest.
		ShareStateManager.getInstance().unregister(false);
		try {
			// Unbinds only while a reference is held, because the idle timer may already have
			// unbound and cleared it.
			if (isInnerServiceBound()) {
				unbindService(innerConnection);
				innerService = null;
			}
		} catch (Exception e) {
			//do nothing
		}

		if (contentResolver != null && contentObserver != null) {
			contentResolver.unregisterContentObserver(contentObserver);
			contentObserver = null;
			AppLog.debug(TAG, "onDestroy unregisterContentObserver mContentObserver");
		}
		try {
			// Unbinds only when a connection was made; a bind still pending is left alone.
			if (updateQuickService != null) {
				unbindService(updateQuickConnection);
			}
		} catch (Throwable e) {

		}

		timer.cancel();
		LinkManager.getInstance().unbindShareLinkService();
		// Stops the handler thread; anything still posted by closeShareReceiver is dropped.
		handler.getLooper().quit();
		try {
			unregisterReceiver(userSwitchReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(shareStateReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(closeShareReceiver);
		} catch (Exception e) {
		}
		// Cancelled outside any try because alarmManager and closePendingIntent are always set in
		// onCreate.
		alarmManager.cancel(closePendingIntent);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT
					< Build.VERSION_CODES.TIRAMISU) {
				unregisterReceiver(locationModeReceiver);
			}
		} catch (Exception e) {

		}
		if (closeTimer != null) {
			closeTimer.cancel();
			closeTimer = null;
		}
		unregisterApListener();
		// Ends the whole process after cleanup, so singleton state such as LinkManager and
		// ShareStateManager starts fresh next time.
		System.exit(0);
	}

	@Override
	public void onRebind(Intent intent) {
		AppLog.debug(TAG, "onRebind");
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.debug(TAG, "onStartCommand() called with: " + "intent = [" + intent + "], flags = ["
				+ flags + "], startId = [" + startId + "]");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		AppLog.debug(TAG, "onUnbind");
		// Returning true asks the system to call onRebind, not onBind, when clients bind again.
		return true;
	}

	protected void cancelTransmit(String remoteId) throws RemoteException {
		ensureInnerService(true);
		AppLog.debug(TAG, "cancelTransmit: ");
		if (innerService == null) {
			AppLog.error(TAG, "cancelTransmit: mInnerService is null");
			return;
		}
		innerService.cancelTransmit(remoteId);
	}

	/**
	 * Runs on a TaskExecutor background thread and returns at once, because the bind wait can take
	 * up to 10 seconds; receivers on other threads call this too. Failures are only logged and are
	 * not thrown back to the caller.
	 */
	protected void closeVivoShare() throws RemoteException {
		//在后台线程中关闭分享
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ensureInnerService(true);
					if (innerService != null) {
						innerService.closeVivoShare();
					} else {
						AppLog.error(TAG, "closeVivoShare: mInnerService is null");
					}
				} catch (Exception e) {
					AppLog.error(TAG, "Exception trace:", e);
				}
			}
		}, "closeVivoShare");
	}

	/**
	 * Called from the Timer thread and from the handler thread; the wait in ensureInnerService
	 * happens there, not on the receiver's thread.
	 */
	protected void closeVivoShareAfterTenMinutes() throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "closeVivoShareAfterTenMinutes mInnerService is null");
			return;
		}
		innerService.closeVivoShareAfterTenMinutes();
	}

	/**
	 * Same forwarding pattern; the remote method is named closeVivoShareSlient.
	 */
	protected void closeVivoShareSilent() throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "closeVivoShareSlient: mInnerService is null");
			return;
		}
		innerService.closeVivoShareSlient();
	}

	protected void connectPC(Intent intent) throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "connectPC: mInnerService is null");
			return;
		}
		innerService.connectPC(intent);
	}

	protected void disConnectPC() throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "disConnectPC: mInnerService is null");
			return;
		}
		innerService.disConnectPC();
	}

	/**
	 * Returns 0 when the service is still unbound after the wait, and the same 0 fallback is used
	 * by getConnectionState.
	 */
	protected int getConnectionFeature() throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "getConnectionFeature: mInnerService is null");
			return 0;
		}
		return innerService.getConnectionFeature();
	}

	protected String getConnectionRemoteName() throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "getConnectionRemoteName: mInnerService is null");
			return "";
		}
		return innerService.getConnectionRemoteName();
	}

	protected int getConnectionState() throws RemoteException {
		ensureInnerService(true);
		if (innerService == null) {
			AppLog.error(TAG, "getConnectionState: mInnerService is null");
			return 0;
		}
		return innerService.getConnectionState();
	}

}
