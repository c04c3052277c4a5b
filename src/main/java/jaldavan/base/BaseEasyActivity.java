/*
 * Base activity that makes the window edge-to-edge with transparent system bars, times each
 * visible period of the page, and routes data-connection changes to one overridable hook. onCreate
 * creates the PageTimer that mergeIntent, onStart and onStop use, so those calls depend on
 * onCreate having run first. NetworkStateReceiver and DataStateListener both end in
 * onDataConnectionChanged, which does nothing here.
 */
package jaldavan.base;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.share.view.dialog.DialogUtils;
import com.vivo.easyshare.web.R;

import app.util.DeviceInfo;
import app.util.LogUtils;
import analytics2.PageTimer;

import java.lang.ref.WeakReference;

public class BaseEasyActivity extends FragmentActivity {

    private PageTimer pageTimer;
    protected NetworkStateReceiver networkReceiver = new NetworkStateReceiver();
    protected PhoneStateListener phoneStateListener = new DataStateListener(this);

    /**
     * Copies the timing data carried by the intent that started this activity into the outgoing
     * intent, then returns that same intent object.
     */
    protected Intent mergeIntent(Intent intent) {
        pageTimer.copyFromPackage(getIntent(), intent);
        return intent;
    }

    protected void updateStatusBarIcons() {
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        // Keeps all other UI flags and toggles only the light-status-bar flag (dark icons), which
        // is set when VThemeIconUtils.isNightMode returns false.
        if (!VThemeIconUtils.isNightMode(this)) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTimer = new PageTimer(this);
        // Clearing the translucent flags and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // transparent bar colours take effect. The light-status-bar bit is set here without
        // checking night mode; only updateStatusBarIcons adjusts it for night mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.web_transparent));
            window.setNavigationBarColor(getResources().getColor(R.color.web_transparent));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart/onStop pair brackets one visible period: markStart here and
        // markEndAndReport in onStop, so a page that is left and reopened is timed and reported
        // once per visit.
        pageTimer.markStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pageTimer.markEndAndReport();
    }

    /**
     * If checkDeviceForLayoutNotch is true and DeviceInfo.isPad returns false, the method returns
     * at once, which also skips the padding step. Otherwise it lets the window draw past its
     * limits, and into short-edge cutouts on API 28 and up.
     */
    protected void applyImmersiveLayout(boolean checkPadForPAddPadding, boolean checkDeviceForLayoutNotch) {
        if (checkDeviceForLayoutNotch && !DeviceInfo.isPad()) {
            return;
        } else {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(params);

            // On API 23 and up this replaces every system UI flag set in onCreate, including the
            // light-status-bar bit and the hide-navigation layout flag. The updateStatusBarIcons
            // call that follows puts the light bit back when not in night mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            updateStatusBarIcons();
        }

        // Sets the decor view's bottom padding to the height that
        // DialogUtils.getNavigationBarHeight returns and the other three sides to 0, overwriting
        // any padding already there.
        if (checkPadForPAddPadding) {
            int height = DialogUtils.getNavigationBarHeight(this);
            getWindow().getDecorView().setPadding(0, 0, 0, height);
        }
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Hook for subclasses. NetworkStateReceiver passes 1 or -1, while DataStateListener passes the
     * telephony state unchanged, so overrides receive two different value conventions.
     */
    protected void onDataConnectionChanged(int state) {
    }

    class NetworkStateReceiver extends BroadcastReceiver {

        NetworkStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.logVerboseWithTag("EasyActivity", "onReceive " + intent.getStringExtra("state"));

            String apnType = intent.getStringExtra("apnType");
            String state = intent.getStringExtra("state");
            LogUtils.logDebug("apntype=" + apnType + " state =" + state);
            // Only the "default" APN type is acted on: CONNECTED maps to 1 and DISCONNECTED maps
            // to -1. Any other state or APN type is logged and ignored.
            if (apnType.equals("default") && state.equals("CONNECTED")) {
                BaseEasyActivity.this.onDataConnectionChanged(1);
            } else if (apnType.equals("default") && state.equals("DISCONNECTED")) {
                BaseEasyActivity.this.onDataConnectionChanged(-1);
            }

        }
    }

    /**
     * Static, so it holds no implicit outer reference. Once the activity has been collected,
     * activityRef.get returns null and the callback only logs.
     */
    protected static class DataStateListener extends PhoneStateListener {

        private final WeakReference<BaseEasyActivity> activityRef;

        public DataStateListener(BaseEasyActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onDataConnectionStateChanged(int state) {
            BaseEasyActivity activity = this.activityRef.get();
            LogUtils.logInfo("onDataConnectionStateChanged:" + state + " activity:" + activity);
            if (activity != null) {
                activity.onDataConnectionChanged(state);
            }

        }
    }

}
