/*
 * Notifies registered listeners when the device's network type changes. A single NetworkReceiver,
 * created with the class, records the current type, registers itself for connectivity broadcasts
 * when its first listener is added and unregisters when the last one is removed. Each broadcast
 * refreshes the type and, only when it differs from the stored one, hands a bundle with the new
 * network_type to a thread pool task that calls every listener.
 */
package net.ixrino;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.VCodeThreadPool;

import java.util.HashSet;
import java.util.Iterator;

/**
 * The interface to match network callback
 *
 */
public interface NetworkChangeListener {

    /**
     * Called with a bundle holding the new "network_type".
     */
    void onNetworkChanged(@NonNull Bundle networkResult);

    class NetworkReceiver extends BroadcastReceiver {
        private static final String TAG = RuleUtil.genTag(NetworkReceiver.class);
        /**
         * Eager singleton: the constructor runs at class initialization and reads the current
         * network type, which becomes the baseline for the first change check.
         */
        private static final NetworkReceiver INSTANCE = new NetworkReceiver();

        /**
         * Every read and write of this set, including dispatch, synchronizes on the set itself.
         */
        private final HashSet<NetworkChangeListener> listeners = new HashSet<>();

        /**
         * Tracks registration with the context, so an add after the set has emptied and the
         * receiver was unregistered registers it again.
         */
        private boolean registered;
        private int networkType;

        static NetworkReceiver getInstance() {
            return INSTANCE;
        }

        /**
         * 注册网络监听
         */
        private void registerReceiver2() {
            registered = true;
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.setPriority(1000);
            // On API levels above TIRAMISU the receiver is registered with the RECEIVER_EXPORTED
            // flag; older levels use the two-argument overload.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                TrackerConfigImpl.getInstance().getContext().registerReceiver(this, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                TrackerConfigImpl.getInstance().getContext().registerReceiver(this, intentFilter);
            }
        }

        /**
         * 注销网络监听
         */
        private void unregisterReceiver2() {
            TrackerConfigImpl.getInstance().getContext().unregisterReceiver(this);
            registered = false;
        }

        private NetworkReceiver() {
            NetworkUtils.updateNetWorkType(TrackerConfigImpl.getInstance().getContext());
            networkType = NetworkUtils.getNetWorkType();
        }

        /**
         * 添加网络监听
         */
        boolean addListener(NetworkChangeListener listener) {
            synchronized (listeners) {
                boolean added = listeners.add(listener);
                //第一次添加，注册接受者
                if (added && !registered) {
                    registerReceiver2();
                }
                return added;
            }
        }

        /**
         * 移除网络监听
         */
        boolean removeListener(NetworkChangeListener listener) {
            synchronized (listeners) {
                boolean removed = listeners.remove(listener);
                //只有存在listener 且listener 为空的情况，才移除
                if (removed && listeners.isEmpty()) {
                    unregisterReceiver2();
                }
                return removed;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkUtils.updateNetWorkType(TrackerConfigImpl.getInstance().getContext());
            int newType = NetworkUtils.getNetWorkType();
            // Broadcasts that leave the type unchanged are dropped, so listeners only see real
            // transitions.
            if (newType == networkType) {
                return;
            }
            networkType = newType;
            LogUtil.i(TAG, "on connectivity changed " + newType);
            // Listeners run on a pool thread rather than the broadcast thread, and all get the
            // same Bundle while the set is locked, so add and remove calls wait until dispatch
            // ends.
            VCodeThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle(1);
                    bundle.putInt("network_type", newType);
                    synchronized (listeners) {
                        Iterator<NetworkChangeListener> iterator = listeners.iterator();
                        while (iterator.hasNext()) {
                            NetworkChangeListener listener = iterator.next();
                            listener.onNetworkChanged(bundle);
                        }
                    }
                }
            });
        }
    }
}
