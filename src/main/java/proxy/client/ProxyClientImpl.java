/*
 * Keeps one control channel to a proxy and turns its events into ProxyStateListener calls. connect
 * stores the proxy address, a loopback address for the local server port and the client id, then
 * createSocket builds a ControlSocket and connects it on a new thread. A drop that the app did not
 * request makes createSocket(true) build a replacement, and for such rebuilds every failure is
 * reported as onDisconnected rather than onConnectFailed. Each data-socket request from the
 * channel opens a DataSocket from the local address to the proxy. The controlSocket field is
 * swapped only under the instance lock, which is how disconnect stops a pending rebuild.
 */
package proxy.client;

import androidx.annotation.WorkerThread;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import app.datasocket.DataSocket;
import app.log.AppLog;
import proxy.control.ControlSocket;
import proxy.control.ControlSocketListener;

public class ProxyClientImpl implements ProxyClient {

	/**
	 * Current control channel; read and replaced only inside synchronized blocks, and set to null
	 * by disconnect, which tells a racing rebuild to stop.
	 */
	private ControlSocket controlSocket;
	private SocketAddress proxyAddress;
	private SocketAddress localAddress;

	private ProxyStateListener listener;

	private String clientId;
	private static final String TAG = "ClientApi";

	/**
	 * @desc 新建一个控制管道
	 */
	private void createSocket(final boolean reconnecting) {
		AppLog.info(TAG, "Create socket: " + reconnecting);
		final ControlSocket socket = new ControlSocket(clientId, new ControlSocketListener() {
			@Override
			public void onConnectFailed(String reason) {
				AppLog.info(TAG, "onConnectFailed: " + reason);
				if (listener != null) {
					if (reconnecting) {
						listener.onDisconnected();
					} else {
						listener.onConnectFailed(reason);
					}
				}
			}

			@Override
			public void onConnected() {
				AppLog.info(TAG, "onConnected");
				if (listener != null) {
					listener.onConnected();
				}
			}

			@Override
			public void onDisconnected(boolean byAppLevel) {
				AppLog.info(TAG, "onDisconnected: " + byAppLevel);
				// true means the close was requested, so the listener is told; otherwise a
				// replacement channel is built, once for each unrequested drop.
				if (byAppLevel) {
					if (listener != null) {
						listener.onDisconnected();
					}
				} else {
					// 非应用层主动结束，重新建立控制管道
					createSocket(true);
				}
			}

			@Override
			@WorkerThread
			public void onNewDataSocket(String id) {
				AppLog.info(TAG, "onNewDataSocket: " + id);
				try {
					// Each request id gets its own DataSocket, made with the local address and
					// connected to the proxy; a failure is only logged and leaves the control
					// channel running.
					new DataSocket(id, localAddress).connect(proxyAddress);
				} catch (Exception e) {
					AppLog.error(TAG, "Create data socket of : " + id + " failed.", e);
					e.printStackTrace();
				}
			}
		});

		final ControlSocket previous;
		// Pairs with the lock in disconnect: either disconnect takes the old channel first and
		// this rebuild is dropped, or the new channel is stored here and a later disconnect takes
		// it.
		synchronized (this) {
			previous = controlSocket;
			if (reconnecting && previous == null) {
				// disconnect() already took the channel, so no rebuild follows
				if (listener != null) {
					listener.onDisconnected();
				}
				return;
			}
			controlSocket = socket;
		}
		// Copied so the thread uses the address current at this call, even if disconnect clears
		// the field before the thread runs.
		final SocketAddress address = proxyAddress;

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only a fresh connect closes the channel it replaces; a rebuild is started from
				// the old channel's own drop callback.
				if (previous != null && !reconnecting) {
					previous.disconnect();
				}
				try {
					socket.connect(address);
				} catch (Exception e) {
					AppLog.error(TAG, "Connect failed.", e);
					if (listener != null) {
						if (reconnecting) {
							listener.onDisconnected();
						} else {
							listener.onConnectFailed("Connect failed");
						}
					}
				}
			}
		}).start();
	}

	@Override
	public void connect(String proxyHost, int proxyPort, String id, int port) {
		AppLog.info(TAG, "Connecting."
				+ " Proxy: " + proxyHost + ":" + proxyPort
				+ ", id: " + id + ", with local server port: " + port);
		// Fields are set before createSocket so its callbacks and thread read this call's values.
		proxyAddress = new InetSocketAddress(proxyHost, proxyPort);
		localAddress = new InetSocketAddress("127.0.0.1", port);
		clientId = id;
		createSocket(false);
	}

	@Override
	public void setStateListener(ProxyStateListener listener) {
		AppLog.info(TAG, "Set proxy state listener: " + (listener != null));
		// Plain write without locking; callbacks use whichever listener is set when they fire, and
		// a null listener silences them.
		this.listener = listener;
	}

	@Override
	public void disconnect() {
		AppLog.info(TAG, "Disconnecting.");
		// Taking and nulling the channel under the lock before closing it means a rebuild that
		// races with this sees null and reports onDisconnected instead of reconnecting; a second
		// disconnect only logs a warning.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ControlSocket socket;
				synchronized (ProxyClientImpl.this) {
					socket = controlSocket;
					controlSocket = null;
				}
				if (socket != null) {
					socket.disconnect();
					proxyAddress = null;
					localAddress = null;
					clientId = null;
				} else {
					AppLog.warn(TAG, "Try to disconnect but control socket is null.");
				}
			}
		}).start();
	}
}
