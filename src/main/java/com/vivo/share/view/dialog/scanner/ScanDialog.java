/*
 * Shows a dialog listing devices reported by a remote share service, split into a personal row and
 * a nearby row or grid, and lets the user start or cancel a transfer to each one. Binder callbacks
 * run on other threads, record ids under stateLock and post messages to uiHandler, whose
 * handleMessage changes the DeviceItem lists, adapters and view visibility. onCreate prepares the
 * lists, optionally restores a ScanState, builds the views, registers receivers and binds the
 * service; onServiceConnected then registers the callbacks and either starts a scan or runs the
 * permission chain. onDismiss unregisters everything, and exitWithState snapshots the rows so a
 * new dialog can take them over.
 */
package com.vivo.share.view.dialog.scanner;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.torviria.core.utils.FileUtils;
import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.device.ShareDevice;
import com.vivo.share.service.IVivoShareServiceBinder;
import com.vivo.share.utils.AccessibilityUtils;
import com.vivo.share.utils.AvatarUtils;
import com.vivo.share.utils.BroadcastUtils;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.DimenUtils;
import com.vivo.share.utils.FontsUtil;
import com.vivo.share.utils.IntentValidator;
import com.vivo.share.utils.ShareUtils;
import com.vivo.share.utils.SharedPrefUtils;
import com.vivo.share.utils.ThemeIconColorUtils;
import com.torviria.core.utils.ReflectUtils;
import com.vivo.share.view.activity.PermissionActivity;
import com.vivo.share.view.activity.VivoShareGuideActivity;
import com.vivo.share.view.activity.WelcomeActivity;
import com.vivo.share.view.custom_view.VivoShareWaveView;
import com.vivo.share.view.dialog.DialogCallback;
import com.vivo.share.view.dialog.DialogUtils;
import com.vivo.share.view.dialog.ConfirmDialogController;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ipc.IDeviceCallback2;
import ipc.ITransmitCallback2;
import ipc.VivoShareServiceExt;

import analytics.AnalyticsManager;
import blur.BlurOptions;
import blur.BlurRadii;
import blur.BlurSuccessListener;
import decoration.GridSpaceDecoration;
import decoration.ListSpaceDecoration;
import de.greenrobot.event.EventBus;
import app.log.AppLog;
import app.portrait.PortraitAdapter;
import belderen.ScanTipsAnimation;
import app.sharelink2.DeviceManager;
import wifip2p.WifiP2pGuard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own dismiss listener in onCreate; as a click listener it is attached only to
 * the scan prompt.
 */
public class ScanDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private static final String TAG = "ScanDialog";

    /**
     * Message codes read by UiHandler. Every message built by the callbacks carries device_id in
     * its Bundle plus keys specific to its code.
     */
    private static final int MSG_ADD_PORTRAIT = 1;
    private static final int MSG_REMOVE_PORTRAIT = 2;
    private static final int MSG_UPDATE_PROGRESS = 3;
    private static final int MSG_STATE = 4;
    private static final int HANDLER_RESUME_INITIAL_VIEW = 5;
    private static final int HANDLER_START_SCAN = 10;
    private static final int MSG_PC_CONNECT_FAILED = 11;

    /**
     * Service state value meaning sharing is on; isShareOpened, onServiceConnected and
     * StateReceiver compare against it to decide whether to scan.
     */
    private static final int SHARE_OPENED = 200;
    /**
     * Opaque ARGB color returned by getStateColor for states 1, 5, 7 and 9 to 13, and passed
     * directly for the cancelling label.
     */
    private static final int COLOR_WARNING = 0xFFF55353;

    ImageView closeButton;
    /**
     * Switched between the scanning text by startWaveAnim and the find-nearby text by
     * resumeInitialView.
     */
    TextView statusText;
    /**
     * Snapshot given to the constructor; when non-null, onCreate copies it into the fresh
     * collections and initContentView lays the restored rows out at once.
     */
    private ScanState savedState;

    private ViewGroup headerView;
    private ViewGroup hintGroup;
    private ScrollView scrollView;
    private View tipView;
    private ViewGroup scanPrompt;
    private VivoShareWaveView waveView;
    private Activity activity;

    private ViewGroup personalArea;
    private ViewGroup personalContent;
    private RecyclerView personalList;
    private RecyclerView nearbyList;
    private RecyclerView gridList;
    /**
     * Measured pixel height of personalArea, used as the slide distance in
     * showPersonalAreaWithAnim. 0 means not measured yet, in which case refreshListVisibility
     * measures it through a layout listener before animating; the hide animation resets it to 0.
     */
    private int personalAreaHeight;

    /**
     * Backing lists of the two adapters, kept in signal order on insertion; nearbyDevices is shown
     * either in nearbyList or in gridList.
     */
    private List<DeviceItem> nearbyDevices;
    private List<DeviceItem> personalDevices;
    /**
     * Id lists read by binder callbacks through containsDevice, so callback writes and the list
     * moves in setPortraitDisplay and removePortrait happen under stateLock. onDeviceDiscoveryV2
     * adds an id here before the matching DeviceItem exists.
     */
    private List<String> personalIds;
    private List<String> nearbyIds;
    private PortraitAdapter personalAdapter;
    private PortraitAdapter nearbyAdapter;
    private Intent intent;

    /**
     * State code to label string resource, filled by initStateStringMap.
     */
    private Map<Integer, Integer> stateStringMap;
    /**
     * Synchronized sets: showStateIds holds ids that entered states 2, 3, 4 or 14, and progressIds
     * holds ids whose progress bar is tracked. isPortraitProgressShow is set when the first id
     * enters progressIds and cleared when a removal empties it.
     */
    private Set<String> showStateIds;
    private Set<String> progressIds;
    /**
     * Rebind attempts after binder death; deathRecipient stops rebinding once it reaches 5.
     */
    private int bindRetryCount;

    private StateReceiver stateReceiver;
    /**
     * shareService is the top-level binder from onServiceConnected, and transferService the
     * extended interface obtained from it with queryBinder(3), through which scan, transmit and
     * state calls go. Both are null until the connection task finishes, and callers either check
     * for null or catch the failure.
     */
    private IVivoShareServiceBinder shareService;
    private VivoShareServiceExt transferService;
    private Dialog cancelTransmitDialog = null;
    private Dialog connectFailedDialog = null;
    /**
     * Id whose cancel dialog is open; exitWithState hands it over and refreshRestoredViews reopens
     * the dialog for it. Cleared when the dialog is dismissed successfully.
     */
    private String pendingCancelId;
    private boolean pcTransmitting;

    /**
     * Fixed at construction: tablets use the large layout, and the fold layout additionally needs
     * isRomVersionAtLeast13 and shows the tip line.
     */
    private final boolean useLargeLayout;
    private final boolean useFoldLayout;
    /**
     * Cleared by exitWithState, so that dismissal skips stopping the scan, reporting results and
     * finishing the activity.
     */
    private boolean finishOnDismiss = true;
    /**
     * scanStartTime is stamped when a scan request is sent; the first personal and the first
     * nearby discovery after it each report the elapsed time once and then clear their flag until
     * the next startScan.
     */
    private long scanStartTime = 0;
    private boolean reportFirstPersonal = true;
    private boolean reportFirstNearby = true;

    /**
     * Read in onCreate; above 1.2 the grid switches to the large column count and extra padding.
     */
    private float fontScale = 1f;
    /**
     * Set in initLists from whether an NFC adapter exists; showHintForDevice requires it.
     */
    private boolean hasNfc = false;
    /**
     * Set when the hint must wait for the first personal device's area to appear; crossFadeViews
     * or the end of showPersonalAreaWithAnim shows the hint, and whichever does so clears the
     * flag.
     */
    private boolean pendingShowHint = false;
    /**
     * Becomes true once any personal device is listed and is not reset afterwards;
     * reportScanResult sends it as is_self_device.
     */
    private boolean hasDevices = false;

    private DialogCallback dialogHelper;

    /**
     * context must be an Activity because it is cast. uiHandler is created before scanController
     * because the guard receives it; the no-argument Handler binds to the looper of the
     * constructing thread.
     */
    public ScanDialog(@NonNull Context context, int themeResId, ScanState scanState) {
        super(context, themeResId);
        this.activity = (Activity) context;
        this.savedState = scanState;
        this.useLargeLayout = DeviceUtils.isTablet();
        this.useFoldLayout = useLargeLayout && DeviceUtils.isRomVersionAtLeast13();
        this.dialogHelper = new ConfirmDialogController();
        this.uiHandler = new UiHandler();
        this.scanController = new WifiP2pGuard(context, dialogHelper, uiHandler, this);
    }

    /**
     * Returns -1 for a null service or a remote failure, a value that never equals SHARE_OPENED.
     */
    private int queryShareState(VivoShareServiceExt shareExt) {
        int state = -1;
        if (shareExt != null) {
            try {
                state = shareExt.getVivoShareState();
            } catch (RemoteException e) {
                AppLog.error(TAG, "Exception " + e.getMessage());
            }
        }
        return state;
    }

    /**
     * Order matters. Callbacks are unregistered while the service is still bound. The death
     * recipient is unlinked so a later death cannot trigger a rebind. shareService is cleared
     * before unbinding. The binding is released even when shareService is already null.
     */
    private void unbindShareService() {
        if (shareService != null) {
            if (transferService != null && transmitCallback != null && deviceCallback != null) {
                try {
                    transferService.unregisterDeviceCallbackWithHashcode(deviceCallback.hashCode());
                    transferService.unregisterTransmitCallbackWithHashcode(transmitCallback.hashCode());
                } catch (Exception e) {
                    AppLog.info(TAG, "Error: " + e.getMessage());
                }
            }

            try {
                IBinder binder = shareService.asBinder();
                if (binder != null) {
                    binder.unlinkToDeath(deathRecipient, 0);
                }
            } catch (Exception e) {
                AppLog.error(TAG, "Error: " + e.getMessage());
            }
            shareService = null;
        }
        try {
            activity.unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            AppLog.error(TAG, "Error: " + e.getMessage());
        }
    }


    /**
     * The IllegalArgumentException catch covers calling this when the receiver is not registered,
     * for example a second time.
     */
    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            try {
                App.getInstance().unregisterReceiver(screenReceiver);
            } catch (IllegalArgumentException e) {
                AppLog.error(TAG, "unregisterReceiver mScreenReceiver error: ", e);
            }
        }
    }

    /**
     * States 1, 5, 7 and 9 to 13 give the warning color, 8 a blue text color chosen by ROM
     * version, and every other code the enabled text color; for example state 2 and state 0 both
     * take the default branch.
     */
    private int getStateColor(int state) {
        if (state != 1 && state != 5) {
            int colorRes;
            switch (state) {
                case 7:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    return COLOR_WARNING;
                case 8:
                    if (DeviceUtils.isRomVersionAtLeast15()) {
                        colorRes = com.torviria.widget.button.R.color.torviria_button_fill_alpha_blue_text_color_rom15_0;
                    } else {
                        colorRes = R.color.button_text_blue_color;
                    }
                    break;
                default:
                    colorRes = R.color.button_enabled_text_color;
                    break;
            }
            return activity.getColor(colorRes);
        }
        return COLOR_WARNING;
    }

    /**
     * Returns -1 when unbound or on a remote error; setPortraitDisplay turns -1 into 0.
     */
    private int queryTransmitStatus(String id) {
        try {
            if (transferService != null) {
                return transferService.getTransmitStatus(id);
            }
        } catch (RemoteException e) {
            AppLog.info(TAG, "e = ", e);
        }
        return -1;
    }

    /**
     * Acts on the item's current state. 1000 marks a cancel in progress and the click is ignored.
     * States 0, 1, 5 and 7 to 13 set the item to linking in black, track its progress and ask the
     * service to transmit the current intent. States 2, 3, 4, 14 and 17 open the cancel dialog
     * instead. Any other code, such as 6, 15 or 16, does nothing.
     */
    final void handlePortraitClick(DeviceItem portrait) {
        String portraitId = portrait.getId();
        int last = portrait.getState();
        AppLog.info(TAG, portrait.toString() + ", " + "last[" + last + "]");
        if (last == 1000) {
            AppLog.info(TAG, "phone canceling, do nothing.");
            return;
        }

        switch (last) {
            case 0:
            case 1:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                AppLog.info(TAG, "click to start transmit: [portrait=" + portrait.toString()
                        + "] [lastStatus=" + last + "]");
                int linkingText = R.string.vivoshare_linking;
                int linkingColor = activity.getColor(R.color.share_black);
                // State 2 is set before the remote call, so a second tap while the request is in
                // flight reaches the cancel branch rather than starting another transmit.
                setPortraitState(portraitId, 2, linkingText, linkingColor);
                addProgressDevice(portraitId);
                startTransmit(portraitId, intent);
                break;
            case 2:
            case 3:
            case 4:
            case 14:
            case 17:
                showCancelTransmitDialog(portraitId);
                break;
            default:
                break;
        }
    }

    private void hideRecommendBanner() {
        if (hintGroup == null || hintGroup.getVisibility() != View.VISIBLE) return;
        hintGroup.setVisibility(View.GONE);
    }

    /**
     * Collapses the personal row and swaps the horizontal nearby list for the grid. The scroll
     * view returns to the top and personalArea is pinned to its current pixel height, so the 350
     * ms slide of personalContent by minus that height works in a fixed box; the end and cancel
     * listeners restore WRAP_CONTENT and reset personalAreaHeight so the next show measures again.
     */
    private void hidePersonalAreaWithAnim() {
        scrollView.scrollTo(0, 0);
        int currentHeight = personalArea.getHeight();
        ViewGroup.LayoutParams lp = personalArea.getLayoutParams();
        lp.height = currentHeight;
        personalArea.setLayoutParams(lp);

        AppLog.info(TAG, "hidePersonalAreaWithAnim: " + currentHeight);

        ObjectAnimator translateOut = ObjectAnimator.ofFloat(personalContent, "translationY",
                0f, -currentHeight);
        translateOut.setInterpolator(new PathInterpolator(0.28f, 0.40f, 0.20f, 1.00f));
        translateOut.setDuration(350);

        ObjectAnimator gridIn = ObjectAnimator.ofFloat(gridList, "alpha", 0f, 1f);
        gridIn.setInterpolator(new PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f));
        gridIn.setDuration(250);

        ObjectAnimator nearbyOut = ObjectAnimator.ofFloat(nearbyList, "alpha", 1f, 0f);
        nearbyOut.setInterpolator(new PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f));
        nearbyOut.setDuration(150);

        ObjectAnimator personalAreaOut = ObjectAnimator.ofFloat(personalArea, "alpha", 1f, 0f);
        personalAreaOut.setInterpolator(new PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f));
        personalAreaOut.setDuration(150);

        AnimatorSet animatorSet = new AnimatorSet();
        // All four run together: the area and nearby list fade out over 150 ms while the grid
        // fades in over 250 ms.
        animatorSet.playTogether(personalAreaOut, translateOut, nearbyOut, gridIn);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The grid is made visible and given the nearby adapter at the start, so nearby
                // items are drawn in it while it fades in.
                gridList.setVisibility(View.VISIBLE);
                nearbyAdapter.setRecyclerView(gridList);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // personalContent ends the slide at minus the height; resetting translationY keeps
                // it from staying shifted up when refreshListVisibility later shows the area
                // without animation.
                personalAreaHeight = 0;
                personalContent.setTranslationY(0);
                personalArea.setVisibility(View.GONE);
                nearbyList.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp2 = personalArea.getLayoutParams();
                lp2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                personalArea.setLayoutParams(lp2);
                // A recommendation hint still showing is hidden with the tips animation once the
                // personal area is gone.
                if (hintGroup != null && hintGroup.getVisibility() == View.VISIBLE) {
                    ScanTipsAnimation.hideTips(hintGroup, personalArea, personalContent, scrollView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                personalAreaHeight = 0;
                ViewGroup.LayoutParams lp2 = personalArea.getLayoutParams();
                lp2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                personalArea.setLayoutParams(lp2);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    /**
     * Looks the id up in the personal list first, then the nearby one. The item is removed through
     * its adapter by index, and its id leaves the id list under stateLock so callbacks no longer
     * treat it as known. An unknown id only logs. refreshListVisibility then returns to the scan
     * prompt if both lists are empty.
     */
    private void removePortrait(String portraitId) {
        DeviceItem portrait;
        if (findPersonalPortrait(portraitId) != null) {
            portrait = findPersonalPortrait(portraitId);
        } else if (findOtherPortrait(portraitId) != null) {
            portrait = findOtherPortrait(portraitId);
        } else {
            portrait = null;
        }

        String msg;
        int pos;
        int count;
        if (portrait != null) {
            AppLog.debug(TAG, "【remove item】" + portrait.toString());
            // When this id was the last one in showStateIds, the removed item's lastStatus is set
            // to 4.
            removeShowState(portraitId, portrait);
            if (portrait.personal) {
                pos = personalDevices.indexOf(portrait);
                count = personalAdapter.removeItem(pos);
                synchronized (stateLock) {
                    personalIds.remove(portraitId);
                }
                msg = "mPortraitList remove pos=[" + pos + "], itemSize=[" + count + "]";
            } else {
                pos = nearbyDevices.indexOf(portrait);
                count = nearbyAdapter.removeItem(pos);
                synchronized (stateLock) {
                    nearbyIds.remove(portraitId);
                }
                msg = "mPortraitList remove pos=[" + pos + "], itemSize=[" + count + "]";
            }
        } else {
            msg = "Error: can not find portrait";
        }

        AppLog.info(TAG, msg);
        refreshListVisibility();
    }

    /**
     * Runs only with TalkBack on. The 100 ms postDelayed moves the hover event and focus to after
     * the calling dialog's click handler has returned.
     */
    private void requestAccessibilityFocus() {
        if (!AccessibilityUtils.talkBackEnabled || closeButton == null) {
            return;
        }
        closeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                closeButton.requestFocus();
            }
        }, 100);
    }

    /**
     * Must run before restoreState and initContentView, which fill and adapt these collections.
     * The id lists are LinkedLists and the two state sets synchronized wrappers; stateStringMap
     * and hasNfc are also set here.
     */
    private void initLists() {
        this.pcTransmitting = false;
        this.isPortraitProgressShow = false;
        this.personalDevices = new ArrayList();
        this.nearbyDevices = new ArrayList();
        this.personalIds = new LinkedList();
        this.nearbyIds = new LinkedList();
        this.showStateIds = Collections.synchronizedSet(new HashSet());
        this.progressIds = Collections.synchronizedSet(new HashSet());
        this.bindRetryCount = 0;
        initStateStringMap();
        this.hasNfc = isNfcAvailable();
    }

    /**
     * Makes the link words inside the guide tips clickable and opens the guide activity on tap.
     * The formatted tips string must contain the link text, since the span starts at its first
     * indexOf and ends after its length.
     */
    private void initClickableText(View root) {
        TextView textView = root.findViewById(R.id.btn_easydata);
        String link = activity.getString(R.string.nfc_guide_link_text);
        String desc = activity.getString(R.string.nfc_guide_tips, activity.getString(R.string.vivo_share2), link);
        int startIndex = desc.indexOf(link);
        int endIndex = startIndex + link.length();
        SpannableStringBuilder spannable = new SpannableStringBuilder(desc);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ScanDialog.this.openGuideActivity(false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ThemeIconColorUtils.getButtonFillColor(ScanDialog.this.activity));
                ds.setUnderlineText(false);
            }
        }, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        //通过系数为0屏蔽点击背景
        textView.setHighlightColor(0);
    }

    /**
     * Lets the dialog draw behind the navigation bar by setting the light and hide-navigation
     * flags and removing navigation bars from the fitted inset types. With button navigation, that
     * is the secure setting reading 0 or absent, the content height and the bottom padding of
     * btn_easydata both grow by the bar height, so a 48 px bar adds 48 px to each and keeps the
     * text above the bar. Gesture navigation gets no extra space.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void applyNavigationBarPadding() {
        int visibility = getWindow().getDecorView().getSystemUiVisibility();
        getWindow().getDecorView().setSystemUiVisibility(visibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        getWindow().getAttributes().setFitInsetsTypes(getWindow().getAttributes().getFitInsetsTypes() & ~WindowInsets.Type.navigationBars());
        boolean isGestureNavigation = Settings.Secure.getInt(activity.getContentResolver(), "navigation_gesture_on", 0) != 0;
        if (!isGestureNavigation) {
            int navigationBarHeight = DialogUtils.getNavigationBarHeight(activity);
            ViewGroup dialogContent = findViewById(R.id.wireless);
            ViewGroup.LayoutParams params = dialogContent.getLayoutParams();
            params.height += navigationBarHeight;
            dialogContent.setLayoutParams(params);
            TextView tvEasyData = findViewById(R.id.btn_easydata);
            int newPaddingBottom = tvEasyData.getPaddingBottom() + navigationBarHeight;
            tvEasyData.setPadding(tvEasyData.getPaddingLeft(), tvEasyData.getPaddingTop(), tvEasyData.getPaddingRight(), newPaddingBottom);
            AppLog.info(TAG, "navigationBarHeight = " + navigationBarHeight);
        }
    }

    /**
     * Builds the recommendation hint text from an annotated string resource: each Annotation with
     * key click and value onClick gets the button fill color over its range. The resource must be
     * styled, since it is cast to SpannedString. The whole TextView, not only the colored range,
     * opens the guide.
     */
    private void initAnnotatedText(View root) {
        hintGroup = root.findViewById(R.id.recommend_bubble);
        TextView btnShow = root.findViewById(R.id.btn_recommend_show);

        FileUtils.styleText(btnShow);
        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGuideActivity(true);
            }
        });
        SpannedString resText = (SpannedString) activity.getText(R.string.nfc_guide_tips_annotated);
        SpannableString annotatedText = new SpannableString(resText);
        Annotation[] annotations = resText.getSpans(0, resText.length(), Annotation.class);
        for (Annotation annotation : annotations) {
            if (annotation != null && TextUtils.equals(annotation.getKey(), "click") && TextUtils.equals(annotation.getValue(), "onClick")) {
                annotatedText.setSpan(new ForegroundColorSpan(ThemeIconColorUtils.getButtonFillColor(activity)), resText.getSpanStart(annotation), resText.getSpanEnd(annotation), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        btnShow.setText(annotatedText);
        btnShow.setMovementMethod(LinkMovementMethod.getInstance());
        //通过系数为0屏蔽点击背景
        btnShow.setHighlightColor(0);
    }

    private void showTipView(View root) {
        tipView = root.findViewById(R.id.dialog_line);
        if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
            ReflectUtils.setNightMode(tipView, 0);
        }
    }

    /**
     * Codes without an entry, such as 15, 16 and 17, fall back to state 0 for the label in
     * sendStateMessage and setPortraitDisplay.
     */
    private void initStateStringMap() {
        stateStringMap = new HashMap<>();
        stateStringMap.put(0, R.string.vivoshare_send);
        stateStringMap.put(1, R.string.vivoshare_retry);
        stateStringMap.put(2, R.string.vivoshare_linking);
        stateStringMap.put(4, R.string.vivoshare_pause);
        stateStringMap.put(5, R.string.vivoshare_cancel);
        stateStringMap.put(14, R.string.vivoshare_linking);
        // Several codes share a label: 2, 3 and 14 read as linking, 7 and 10 as failed, and 9 and
        // 12 as interrupted.
        stateStringMap.put(3, R.string.vivoshare_linking);
        stateStringMap.put(7, R.string.vivoshare_send_failed);
        stateStringMap.put(10, R.string.vivoshare_send_failed);
        stateStringMap.put(8, R.string.vivoshare_send_finish);
        stateStringMap.put(9, R.string.vivoshare_send_interrupted);
        stateStringMap.put(11, R.string.vivoshare_send_stopped);
        stateStringMap.put(12, R.string.vivoshare_send_interrupted);
        stateStringMap.put(13, R.string.vivoshare_send_rejected);
    }

    /**
     * Inflates the tablet or phone layout and wires every view field; it needs initLists done
     * first because the adapters are built over the item lists. On phones it also sizes the card
     * by width and multi-window mode, and on any device it may add blur and navigation-bar space.
     * With a savedState the restored rows are laid out here, before the service is bound.
     */
    private void initContentView() {
        View root;
        if (useLargeLayout) {
            root = View.inflate(getContext(), R.layout.dialog_scan_tablet, null);
            // Phones always lift the dialog bottom by dp118; tablets do so only when
            // needDialogBottomOffset holds.
            if (DeviceUtils.needDialogBottomOffset()) {
                DialogUtils.setDialogBottom(this, activity.getResources().getDimensionPixelOffset(R.dimen.dp118));
            }
        } else {
            root = View.inflate(getContext(), R.layout.dialog_scan, null);
            DialogUtils.setDialogBottom(this, activity.getResources().getDimensionPixelOffset(R.dimen.dp118));

            // Landscape uses a separate width measure. Below 532 dp the card stretches to the full
            // width; at 532 dp or more it keeps its width and gets the rounded card background.
            int currentWidthInDp = DimenUtils.getWidthDp(activity);
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                currentWidthInDp = DimenUtils.getLandscapeWidthDp(activity);
            }

            AppLog.debug(TAG, "currentWidthInDp = " + currentWidthInDp);

            if (currentWidthInDp < 532) {
                ViewGroup contentView = root.findViewById(R.id.wireless);
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                contentView.setLayoutParams(params);
            } else {
                root.setBackgroundResource(R.drawable.card_corner);
            }

            // In multi-window mode outside taps stop dismissing the dialog, and phones, or
            // foldables in freeform or docked split mode, let the content wrap its height instead
            // of keeping the layout's height.
            if (activity.isInMultiWindowMode()) {
                setCanceledOnTouchOutside(false);

                if (DeviceUtils.isPhone()
                        || DeviceUtils.isFoldable() && (isInVivoFreeformMode() || isDockedMultiWindow())) {
                    ViewGroup contentView = root.findViewById(R.id.wireless);
                    ViewGroup.LayoutParams params = contentView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    contentView.setLayoutParams(params);
                }
            }

            DialogUtils.applyCornerLevel(root.getBackground(), true);
            initAnnotatedText(root);
        }

        if (useFoldLayout) {
            showTipView(root);
        }

        setContentView(root);

        closeButton = root.findViewById(R.id.back_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (DeviceUtils.isTablet() && DeviceUtils.isRomVersionAtLeast15()) {
            closeButton.setImageResource(R.drawable.ic_title_close);
        }

        // Both device rows are horizontal LinearLayouts with 20 dp gaps. Change animations are
        // turned off so the frequent notifyItemChanged calls from state and progress updates
        // redraw items in place rather than cross-fading them.
        personalList = root.findViewById(R.id.personal_list);
        int spaceSize = activity.getResources().getDimensionPixelOffset(R.dimen.dp20);
        ListSpaceDecoration itemDecoration = new ListSpaceDecoration(spaceSize);
        personalList.addItemDecoration(itemDecoration);
        personalAdapter = new PortraitAdapter(activity, personalDevices);
        // Each adapter gets its own listener class; both end in handlePortraitClick, but only the
        // personal one also hides the hint and writes a trace.
        personalAdapter.setItemClickListener(new PersonalItemClickListener(this));
        personalList.setAdapter(personalAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        personalList.setLayoutManager(layoutManager);
        SimpleItemAnimator animator = (SimpleItemAnimator) personalList.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }

        nearbyList = root.findViewById(R.id.active_portrait_list);
        nearbyList.addItemDecoration(new ListSpaceDecoration(spaceSize));
        nearbyAdapter = new PortraitAdapter(activity, nearbyDevices);
        nearbyAdapter.setItemClickListener(new NearbyItemClickListener(this));
        nearbyList.setAdapter(nearbyAdapter);
        LinearLayoutManager nearbyLayout = new LinearLayoutManager(activity);
        nearbyLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        nearbyList.setLayoutManager(nearbyLayout);
        SimpleItemAnimator nearbyAnimator = (SimpleItemAnimator) nearbyList.getItemAnimator();
        if (nearbyAnimator != null) {
            nearbyAnimator.setSupportsChangeAnimations(false);
        }

        // Start in the scanning view: both rows and the scroll view hidden, the prompt visible and
        // wired to onClick for a rescan.
        personalList.setVisibility(View.GONE);
        nearbyList.setVisibility(View.GONE);
        scanPrompt = root.findViewById(R.id.wifi_scan);
        ReflectUtils.setNightMode(scanPrompt, 0);
        // Looked up on the dialog rather than on root, which finds it only because setContentView
        // already ran above.
        statusText = findViewById(R.id.wifi_scan_label);

        statusText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        headerView = root.findViewById(R.id.header);
        scrollView = root.findViewById(R.id.scroller);
        scanPrompt.setVisibility(View.VISIBLE);
        scanPrompt.setOnClickListener(this);
        scrollView.setVisibility(View.GONE);
        waveView = root.findViewById(R.id.radar_scan);

        tipView = root.findViewById(R.id.dialog_line);

        personalArea = root.findViewById(R.id.personalArea);
        personalContent = root.findViewById(R.id.pcContent);

        // The grid shares nearbyAdapter with nearbyList; setRecyclerView later tells the adapter
        // which view is showing, so nearby items appear in the row when personal devices exist and
        // in the grid otherwise.
        gridList = root.findViewById(R.id.nearby_offline_list);
        gridList.setAdapter(nearbyAdapter);
        int spanCount = activity.getResources().getInteger(R.integer.grid_col_count);
        // With a font scale above 1.2 the grid takes the large column count from resources and
        // gets start and end padding.
        if (fontScale > 1.2) {
            spanCount = activity.getResources().getInteger(R.integer.grid_col_count_large);
            gridList.setPaddingRelative(
                    activity.getResources().getDimensionPixelOffset(R.dimen.gridListPaddingStart),
                    0,
                    activity.getResources().getDimensionPixelOffset(R.dimen.gridListPaddingEnd),
                    0);
            AppLog.info(TAG, "set spanCount 3, current fontSize = " + fontScale);
        }

        int offsetSpace = activity.getResources().getDimensionPixelOffset(R.dimen.dp19);
        // The same spanCount feeds the decoration and the layout manager, so the spacing matches
        // the column count.
        gridList.addItemDecoration(new GridSpaceDecoration(offsetSpace, offsetSpace, spanCount));
        GridLayoutManager gridManager = new GridLayoutManager(activity, spanCount);
        gridList.setLayoutManager(gridManager);
        SimpleItemAnimator gridAnimator = (SimpleItemAnimator) gridList.getItemAnimator();
        if (gridAnimator != null) {
            gridAnimator.setSupportsChangeAnimations(false);
        }

        // Only a restored dialog lays out rows here; a fresh one waits for discovery messages.
        if (savedState != null) {
            refreshRestoredViews();
        }

        // The lists are hidden from accessibility, like statusText above;
        // dispatchPopulateAccessibilityEvent supplies the scanning text instead.
        hideFromAccessibility(personalList);
        hideFromAccessibility(nearbyList);
        hideFromAccessibility(gridList);
        initClickableText(root);

        // When blur is supported, the corner radius is the card radius unless the screen reports
        // its own, where -1 means none. Tablets, and non-phone windows at 532 dp or wider, round
        // all four corners; phones and narrower windows round only the top two. A failed blur
        // turns the background transparent with color 0.
        if (com.torviria.core.utils.BlurUtils.isSupportBlur(getContext())) {
            BlurOptions options = new BlurOptions();
            int cardCornerRadius = activity.getResources().getDimensionPixelSize(R.dimen.share_card_corner_radius);
            int screenRadius = DialogUtils.getScreenCornerRadius(true);
            if (screenRadius != -1) {
                cardCornerRadius = screenRadius;
            }

            BlurRadii radii;
            if (DeviceUtils.isTablet()) {
                radii = new BlurRadii(cardCornerRadius, cardCornerRadius, cardCornerRadius, cardCornerRadius);
            } else {
                int currentWidth = DimenUtils.getWidthDp(activity);
                if (DeviceUtils.isPhone() || currentWidth < 532) {
                    radii = new BlurRadii(cardCornerRadius, cardCornerRadius, 0, 0);
                } else {
                    radii = new BlurRadii(cardCornerRadius, cardCornerRadius, cardCornerRadius, cardCornerRadius);
                }
            }

            options.setOverlayProvider(radii);
            options.setBlurPercent(cardCornerRadius);

            com.torviria.core.utils.BlurUtils.applyBlur(root, 6, options, true, true, false, false, new BlurSuccessListener() {
                @Override
                public void isBlurSuccess(boolean success) {
                    if (!success) {
                        AppLog.error(TAG, "blur failed");
                        root.setBackgroundColor(0);
                    }
                }
            });
        }

        // Fit-inset types need API 30; the navigation-bar space is added only outside
        // multi-window, on phones or on foldables narrower than 532 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && !activity.isInMultiWindowMode()
                && (DeviceUtils.isPhone() || DeviceUtils.isFoldable() && DimenUtils.getWidthDp(activity) < 532)) {
            applyNavigationBarPadding();
        }
    }

    /**
     * Reads a global setting; values 2 and 4 count as docked, and any other value, including the
     * -1 default when it is absent, does not.
     */
    private boolean isDockedMultiWindow() {
        int dockSide = Settings.Global.getInt(activity.getContentResolver(), "multiwindow_dock_side", -1);
        return dockSide == 2 || dockSide == 4;
    }

    /**
     * Looks up getWindowControllerCallback by name among the declared methods of the window's
     * superclass, invokes it on the window, then looks up the freeform query by name on the
     * returned object and invokes that. A missing superclass method, a null callback or any
     * exception during reflection or the Boolean cast gives false.
     */
    private boolean isInVivoFreeformMode() {
        Window window = activity.getWindow();
        try {
            Class windowClass = window.getClass();
            Class superClass = windowClass.getSuperclass();
            Method method = null;
            if (superClass != null) {
                for (Method m : windowClass.getSuperclass().getDeclaredMethods()) {
                    if ("getWindowControllerCallback".equals(m.getName())) {
                        method = m;
                    }
                }
            }

            if (method != null) {
                Object invoke = method.invoke(window);
                if (invoke != null) {
                    for (Method m : invoke.getClass().getDeclaredMethods()) {
                        if ("isInVivoFreeformMode".equals(m.getName())) {
                            method = m;
                        }
                    }

                    if (method != null) {
                        Boolean inFreeformMode = (Boolean) method.invoke(invoke);
                        AppLog.info(TAG, "isInVivoFreeform:" + inFreeformMode);
                        return inFreeformMode;
                    }
                }
            } else {
                AppLog.info(TAG, "null");
            }
        } catch (Exception e) {
            AppLog.error(TAG, "e = " + e);
        }

        return false;
    }

    private boolean isNfcAvailable() {
        return NfcAdapter.getDefaultAdapter(activity) != null;
    }

    /**
     * True only when the bound service reports SHARE_OPENED; an unbound service counts as not
     * opened.
     */
    private boolean isShareOpened() {
        return queryShareState(transferService) == SHARE_OPENED;
    }

    /**
     * Called on the app executor from checkPermissionAndStart; any failure of the remote call is
     * caught and logged.
     */
    private void openVivoShare() {
        try {
            transferService.openVivoShare(101);
        } catch (Exception e) {
            AppLog.info(TAG, "openVivoShare error", e);
        }

    }

    private void openGuideActivity(boolean fromAnnotation) {
        Intent guideIntent = new Intent(activity, VivoShareGuideActivity.class);
        activity.startActivity(guideIntent);
    }

    /**
     * Moves the dialog request onto uiHandler, because TransmitCallback calls this on a binder
     * thread and the dialog must be built on the handler's looper.
     */
    private void sendConnectFailed(int reason) {
        Message msg = uiHandler.obtainMessage(MSG_PC_CONNECT_FAILED);
        Bundle extras = new Bundle();
        extras.putInt("pc_connect_failed_reason", reason);
        msg.setData(extras);
        uiHandler.sendMessage(msg);
    }

    /**
     * Three outcomes: not yet authorised opens WelcomeActivity, authorised but lacking permissions
     * opens PermissionActivity, both with source 101, and with everything granted the service is
     * asked on the executor to turn sharing on, skipped while it is unbound. This method never
     * scans; StateReceiver starts the scan when a change to SHARE_OPENED arrives.
     */
    private void checkPermissionAndStart() {
        String msg;
        if (!SharedPrefUtils.isAuthorized(App.getInstance())) {
            Intent welcomeIntent = new Intent(activity, WelcomeActivity.class);
            welcomeIntent.putExtra("intent_from", 101);
            activity.startActivity(welcomeIntent);
            msg = "go to WelcomeActivity";
        } else {
            if (PermissionActivity.isAllPermissionsGranted()) {
                if (transferService != null) {
                    App.getInstance().getExecutor().execute(() -> openVivoShare());
                } else {
                    AppLog.warn(TAG, "iVivoShareService is null");
                }
                return;
            }

            PermissionActivity.start(activity, 101);
            msg = "go to PermissionActivity";
        }

        AppLog.debug(TAG, msg);
    }

    /**
     * Tapping the scan prompt empties both lists first, so no stale rows survive, then lets the
     * permission chain decide whether to turn sharing on.
     */
    private void rescanDevices() {
        clearDevices();
        checkPermissionAndStart();
    }

    /**
     * Marks every item hovered and redraws both lists in full; used after items move between lists
     * or avatars change, where single-item notifications would not cover the shifted positions.
     */
    private void refreshAdapters() {
        for (DeviceItem portrait : personalDevices) {
            portrait.setHovered(true);
        }

        for (DeviceItem portrait : nearbyDevices) {
            portrait.setHovered(true);
        }

        personalAdapter.notifyDataSetChanged();
        nearbyAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses between the scan prompt and the device scroll view from the two list sizes. With no
     * devices the prompt returns and the wave restarts if sharing is on. With devices and the
     * scroll view still hidden, the row layout is set directly and cross-faded in. With the scroll
     * view already shown, only a change in whether personal devices exist is animated.
     */
    private void refreshListVisibility() {
        if (personalDevices.size() > 0) {
            personalList.setVisibility(View.VISIBLE);
            hasDevices = true;
        } else {
            personalList.setVisibility(View.GONE);
        }

        int totalDevices = personalDevices.size() + nearbyDevices.size();
        if (totalDevices == 0) {
            AppLog.info(TAG, "no device");
            Animation promptAnim = scanPrompt.getAnimation();
            if (promptAnim != null) {
                promptAnim.setAnimationListener(null);
                scanPrompt.clearAnimation();
            }

            // Listeners are detached before clearAnimation because clearing a running fade-in
            // fires its end callback, which would set scanPrompt GONE right after it is made
            // visible below.
            Animation scrollAnim = scrollView.getAnimation();
            if (scrollAnim != null) {
                scrollAnim.setAnimationListener(null);
                scrollView.clearAnimation();
            }

            scrollView.setVisibility(View.GONE);
            scanPrompt.setVisibility(View.VISIBLE);
            hideRecommendBanner();
            if (isShareOpened()) {
                startWaveAnim();
            }
        } else {
            // Personal devices present means personal area plus nearby row; none means the grid
            // alone, and nearbyAdapter is pointed at whichever view will show its items.
            if (scrollView.getVisibility() == View.GONE) {
                if (personalDevices.size() > 0) {
                    personalArea.setVisibility(View.VISIBLE);
                    personalArea.setAlpha(1f);
                    nearbyList.setVisibility(View.VISIBLE);
                    nearbyList.setAlpha(1f);
                    nearbyAdapter.setRecyclerView(nearbyList);
                    gridList.setVisibility(View.GONE);
                } else {
                    personalArea.setVisibility(View.GONE);
                    nearbyList.setVisibility(View.GONE);
                    gridList.setVisibility(View.VISIBLE);
                    gridList.setAlpha(1f);
                    nearbyAdapter.setRecyclerView(gridList);
                }

                crossFadeViews(scanPrompt, scrollView);
            } else {
                if (personalDevices.size() > 0 && personalArea.getVisibility() == View.GONE) {
                    // The first show has no measured height, so the area is laid out invisible,
                    // measured once by a global layout listener that removes itself, and only then
                    // animated from minus that height.
                    if (personalAreaHeight == 0) {
                        personalArea.setVisibility(View.INVISIBLE);
                        personalArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                personalAreaHeight = personalArea.getHeight();
                                AppLog.info(TAG, "personalAreaHeight: " + personalAreaHeight);
                                personalArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                showPersonalAreaWithAnim();
                            }
                        });
                    } else {
                        showPersonalAreaWithAnim();
                    }
                }

                // Losing the last personal device while the list is showing collapses the area
                // with animation.
                if (personalDevices.size() <= 0 && personalArea.getVisibility() == View.VISIBLE) {
                    hidePersonalAreaWithAnim();
                }
            }

            stopWaveAnim();
        }
    }

    /**
     * Same layout choice as refreshListVisibility but without any animation, for views built from
     * a ScanState. If a cancel dialog was open when the state was saved, it is reopened through
     * uiHandler 30 ms later rather than from inside onCreate.
     */
    private void refreshRestoredViews() {
        if (personalDevices.size() > 0) {
            personalList.setVisibility(View.VISIBLE);
            hasDevices = true;
        } else {
            personalList.setVisibility(View.GONE);
        }

        int totalDevices = this.personalDevices.size() + this.nearbyDevices.size();
        if (totalDevices == 0) {
            AppLog.info(TAG, "no device 2");
            scrollView.setVisibility(View.GONE);
            scanPrompt.setVisibility(View.VISIBLE);
            hideRecommendBanner();
            if (isShareOpened()) {
                startWaveAnim();
            }
        } else {
            scanPrompt.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            if (this.personalDevices.size() > 0) {
                personalArea.setVisibility(View.VISIBLE);
                nearbyList.setVisibility(View.VISIBLE);
                nearbyAdapter.setRecyclerView(nearbyList);
                gridList.setVisibility(View.GONE);
            } else {
                personalArea.setVisibility(View.GONE);
                nearbyList.setVisibility(View.GONE);
                gridList.setVisibility(View.VISIBLE);
                nearbyAdapter.setRecyclerView(gridList);
            }

            stopWaveAnim();
        }

        if (!TextUtils.isEmpty(pendingCancelId)) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCancelTransmitDialog(pendingCancelId);
                }
            }, 30);
        }
    }

    /**
     * Registered on the application instance, which unregisterScreenReceiver must also use.
     */
    private void registerScreenReceiver() {
        IntentFilter fi = new IntentFilter();
        fi.addAction(Intent.ACTION_SCREEN_ON);
        fi.addAction(Intent.ACTION_SCREEN_OFF);
        fi.addAction(Intent.ACTION_USER_PRESENT);
        BroadcastUtils.registerReceiver(App.getInstance(), screenReceiver, fi);
    }

    /**
     * Empties the item lists, both state sets and the id lists, then redraws the adapters;
     * visibility is left for the caller to update.
     */
    private void clearDevices() {
        personalDevices.clear();
        nearbyDevices.clear();
        showStateIds.clear();
        progressIds.clear();
        personalAdapter.notifyDataSetChanged();
        nearbyAdapter.notifyDataSetChanged();
        synchronized (stateLock) {
            personalIds.clear();
            nearbyIds.clear();
        }
    }

    /**
     * True when any item in either list is active per isPortraitActive, meaning state 2, 3, 4, 14,
     * 17 or the cancelling 1000. The screen-off handler uses it to keep scanning during a
     * transfer. Iterates a combined copy, so it only reads the lists.
     */
    public boolean isTransmitting() {
        List<DeviceItem> allDevices = new ArrayList<>();
        allDevices.addAll(personalDevices);
        allDevices.addAll(nearbyDevices);

        for (DeviceItem device : allDevices) {
            if (isPortraitActive(device)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes the id; when that empties the set, the given item's lastStatus becomes 4. An empty
     * or null set leaves lastStatus untouched.
     */
    private void removeShowState(String portraitId, DeviceItem portrait) {
        if (showStateIds != null && !showStateIds.isEmpty()) {
            showStateIds.remove(portraitId);
            if (showStateIds.isEmpty()) {
                portrait.setLastStatus(4);
                AppLog.info(TAG, "removeNotShowStatePhone: portrait=" + portrait.toString());
            }
        }
    }

    /**
     * isPortraitProgressShow is cleared only when this removal empties the set.
     */
    private void removeProgressDevice(String portraitId) {
        if (progressIds != null && !progressIds.isEmpty()) {
            progressIds.remove(portraitId);
            if (progressIds.isEmpty()) {
                isPortraitProgressShow = false;
            }
        }
    }

    /**
     * Writes two analytics events at final dismissal: whether any personal device was seen, and
     * how many transmits were started and to how many distinct ids, since transmittedIds is a set.
     * For example three sends to the same device report send_num 3 and device_num 1.
     */
    private void reportScanResult() {
        String deviceResult = hasDevices ? "1" : "0";
        Map<String, String> params = new HashMap<>();
        params.put("is_self_device", deviceResult);
        AnalyticsManager.getInstance().writeTraceWithParams("010|001|02|081", params);
        params = new HashMap<>();
        params.put("send_num", String.valueOf(transmitCount));
        params.put("device_num", String.valueOf(transmittedIds.size()));
        AnalyticsManager.getInstance().writeSingleEventWithParams("81|10017", params);
    }

    /**
     * Stops the wave and shows the find-nearby label; reached through HANDLER_RESUME_INITIAL_VIEW
     * after binder death and directly when sharing is turned off.
     */
    private void resumeInitialView() {
        AppLog.debug(TAG, "resumeInitialView");
        stopWaveAnim();
        statusText.setText(R.string.vivo_share_find_nearby);
    }

    /**
     * Handles an add message. A known id with an existing item has its fields refreshed and, if
     * its personal flag changed, moves to the end of the other list with both id lists updated
     * under stateLock. Otherwise a new item is built, given the service's current transfer state,
     * and inserted by signal into its list.
     */
    private void setPortraitDisplay(String portraitId, String name, int signal, int brand, boolean isPersonal) {
        AppLog.debug(TAG, "setPortraitDisplay() called with: id = [" + portraitId + "], name = [" + name + "], signal = [" + signal + "], brand = [" + brand + "], isPersonalDevice = [" + isPersonal + "]");

        DeviceItem existingItem;
        String cancelled;
        int index;
        // containsDevice is true for a freshly discovered id as well, because onDeviceDiscoveryV2
        // adds the id before posting this message; an item exists only if an earlier message
        // already created it, so a new id falls through to creation below.
        if (containsDevice(portraitId)) {
            existingItem = findPersonalPortrait(portraitId);
            if (existingItem != null) {
                existingItem.setName(name);
                existingItem.setSignal(signal);
                existingItem.setBrand(brand);
                existingItem.setPersonal(isPersonal);
                existingItem.setDeviceType(getDeviceType(portraitId));
                index = personalDevices.indexOf(existingItem);
                if (isPersonal) {
                    personalAdapter.notifyItemChanged(index);
                    AppLog.info(TAG, "【update item personal】" + existingItem.toString());
                } else {
                    // Moved items are appended, not placed by signal; refreshAdapters redraws both
                    // lists because positions shift in each.
                    personalDevices.remove(index);
                    nearbyDevices.add(existingItem);
                    synchronized (stateLock) {
                        personalIds.remove(portraitId);
                        nearbyIds.add(portraitId);
                    }
                    refreshAdapters();
                }

                refreshListVisibility();
                return;
            }

            existingItem = findOtherPortrait(portraitId);
            if (existingItem != null) {
                existingItem.setName(name);
                existingItem.setSignal(signal);
                existingItem.setBrand(brand);
                existingItem.setPersonal(isPersonal);
                existingItem.setDeviceType(getDeviceType(portraitId));
                index = nearbyDevices.indexOf(existingItem);
                if (isPersonal) {
                    nearbyDevices.remove(index);
                    personalDevices.add(existingItem);
                    synchronized (stateLock) {
                        nearbyIds.remove(portraitId);
                        personalIds.add(portraitId);
                    }
                    refreshAdapters();
                } else {
                    nearbyAdapter.notifyItemChanged(index);
                    AppLog.info(TAG, "【update item other】" + existingItem.toString());
                }

                refreshListVisibility();
                return;
            }
        }

        // lastStatus starts at 4; addShowState below sets it to 0 when the service reports state
        // 2, 3, 4 or 14.
        existingItem = new DeviceItem(portraitId, name, signal, brand, isPersonal, getDeviceType(portraitId));
        existingItem.setLastStatus(4);
        // -1 means the service is unbound or the call failed; it is shown as state 0, as is any
        // code without a label in stateStringMap.
        int state = queryTransmitStatus(portraitId);
        if (state == -1) {
            AppLog.info(TAG, portraitId + " current state is -1");
            state = 0;
        }

        if (!stateStringMap.containsKey(state)) {
            AppLog.info(TAG, "state not in map");
            state = 0;
        }

        existingItem.setState(state);
        if (state == 2 || state == 14 || state == 3 || state == 4) {
            addShowState(portraitId, existingItem);
        }

        // Only 0 and the in-progress states 2, 3, 4 and 14 can reach this point with a label;
        // after the fallbacks above every other code has already become 0.
        if (state == 0 || state == 2 || state == 14 || state == 3 || state == 4) {
            existingItem.setStateString(stateStringMap.get(state));
            existingItem.setStateColor(getStateColor(state));
        }

        // States 2, 3 and 14 start a fresh bar at 0, state 4 keeps the bar flag as it is but is
        // still tracked in progressIds, and every other state hides the bar and drops the id from
        // progressIds.
        if (state == 2 || state == 3 || state == 14) {
            if (!existingItem.isProgressEnabled()) {
                existingItem.setProgressEnabled(true);
            }

            existingItem.setProgress(0L);
            addProgressDevice(portraitId);
        } else if (state == 4) {
            addProgressDevice(portraitId);
        } else {
            if (existingItem.isProgressEnabled()) {
                existingItem.setProgressEnabled(false);
                AppLog.info(TAG, "currentPortraitState = " + state + " setPortraitDisplay setProgressEnable false");
            }

            existingItem.setProgress(0L);
            removeProgressDevice(portraitId);
        }

        // Personal items go before the first item with an equal or lower signal, nearby items
        // before the first with a strictly lower one. For example personal signals 80, 50 plus a
        // new 50 give 80, new 50, 50, while nearby 80, 50 plus a new 50 give 80, 50, new 50.
        if (isPersonal) {
            index = personalDevices.size();

            for (int i = 0; i < personalDevices.size(); ++i) {
                if (existingItem.getSignal() >= personalDevices.get(i).getSignal()) {
                    index = i;
                    break;
                }
            }

            personalDevices.add(index, existingItem);
            index = personalDevices.indexOf(existingItem);
            // Passing the new personal count lets showHintForDevice defer the hint while this
            // first personal device's area is still appearing.
            showHintForDevice(personalDevices.size(), portraitId);
            cancelled = "mPortraitList add pos=[" + index + "], state=[" + state + "], isPersonalDevice true";
        } else {
            index = nearbyDevices.size();

            for (int i = 0; i < nearbyDevices.size(); ++i) {
                if (existingItem.getSignal() > nearbyDevices.get(i).getSignal()) {
                    index = i;
                    break;
                }
            }

            nearbyDevices.add(index, existingItem);
            cancelled = "mPortraitList add pos=[" + nearbyDevices.indexOf(existingItem) + "], state=[" + state + "], isPersonalDevice false";
        }

        AppLog.info(TAG, cancelled);
        AppLog.info(TAG, "mPortraitListPersonal.size() = " + personalDevices.size());
        AppLog.info(TAG, "mPortraitListOther.size() = " + nearbyDevices.size());
        // When a list has just received its first item, the wave stops and visibility is
        // recomputed at once; handleMessage also recomputes it after every add.
        if (personalDevices.size() == 1 || nearbyDevices.size() == 1) {
            stopWaveAnim();
            refreshListVisibility();
        }

        refreshAdapters();
        AppLog.debug(TAG, "【add item】" + existingItem.toString());
    }

    /**
     * Applies a progress position to the item in whichever list holds it. The first update on an
     * item enables its bar with a full redraw, and whenever the stored progress is still 0 the
     * adapter's progress timer is started before the new value is stored.
     */
    private void updateProgress(String portraitId, long progress) {
        DeviceItem personalItem = findPersonalPortrait(portraitId);
        if (personalItem != null) {
            int index = personalDevices.indexOf(personalItem);
            if (!personalItem.isProgressEnabled()) {
                personalItem.setProgressEnabled(true);
                personalAdapter.notifyDataSetChanged();
            }

            if (personalItem.getProgress() == 0L) {
                personalAdapter.startProgressTimer();
            }

            personalItem.setProgress(progress);
            personalAdapter.updateProgress(index, personalItem);
            AppLog.debug(TAG, "mPortraitListPersonal set progress : " + progress);
        }

        DeviceItem otherItem = findOtherPortrait(portraitId);
        if (otherItem != null) {
            int index = nearbyDevices.indexOf(otherItem);
            if (!otherItem.isProgressEnabled()) {
                otherItem.setProgressEnabled(true);
                nearbyAdapter.notifyDataSetChanged();
            }

            if (otherItem.getProgress() == 0L) {
                nearbyAdapter.startProgressTimer();
            }

            otherItem.setProgress(progress);
            nearbyAdapter.updateProgress(index, otherItem);
            AppLog.debug(TAG, "mPortraitListOther set progress : " + progress);
        }
    }

    /**
     * Sets the item's lastStatus to 0 on every call and adds the id; repeated ids are absorbed by
     * the set.
     */
    private void addShowState(String portraitId, DeviceItem portrait) {
        if (showStateIds != null) {
            boolean isEmpty = showStateIds.isEmpty();
            portrait.setLastStatus(0);
            if (isEmpty) {
                AppLog.info(TAG, "addShowStatePhone: portrait=" + portrait.toString());
            }

            showStateIds.add(portraitId);
        }
    }

    /**
     * Applies a state message: stores the state, label and color, then adjusts the progress bar.
     * State 2 resets and shows it, state 4 keeps it and closes any cancel dialog, and every other
     * code, including cancelling 1000, hides it, drops the id from progressIds and closes the
     * cancel dialog. For example state 8 from onTransmitFinish hides the bar and closes an open
     * cancel dialog.
     */
    private void setPortraitState(String portraitId, int state, int stringResId, int color) { // redraw item state
        DeviceItem portrait;
        if (findPersonalPortrait(portraitId) != null) {
            portrait = findPersonalPortrait(portraitId);
        } else if (findOtherPortrait(portraitId) != null) {
            portrait = findOtherPortrait(portraitId);
        } else {
            portrait = null;
        }

        int pos;
        if (portrait != null) {
            pos = (portrait.personal ? personalDevices : nearbyDevices).indexOf(portrait);
            portrait.setState(state);
            portrait.setStateString(stringResId);
            portrait.setStateColor(color);
            if (state != 2) {
                if (state == 4) {
                    dismissCancelTransmitDialog();
                    addProgressDevice(portraitId);
                } else {
                    if (portrait.isProgressEnabled()) {
                        portrait.setProgressEnabled(false);
                        AppLog.info(TAG, "stateType = " + state + " setPortraitState setProgressEnable false");
                    }

                    portrait.setProgress(0L);
                    removeProgressDevice(portraitId);
                    dismissCancelTransmitDialog();
                }
            } else {
                if (!portrait.isProgressEnabled()) {
                    portrait.setProgressEnabled(true);
                }

                portrait.setProgress(0L);
                addProgressDevice(portraitId);
            }

            // The show-state bookkeeping runs for 2, 3, 4 and 14, the same set setPortraitDisplay
            // uses for new items.
            if (state == 2 || state == 14 || state == 3 || state == 4) {
                addShowState(portraitId, portrait);
            }

            RecyclerView.Adapter adapter = portrait.personal ? personalAdapter : nearbyAdapter;
            adapter.notifyItemChanged(pos);
            AppLog.info(TAG, "setPortraitState set state : " + state);
        }

        // A label id of 0 means none, so nothing is announced; an unknown portrait still gets its
        // label announced on the close button.
        if (stringResId != 0) {
            String text = getContext().getString(stringResId);
            AccessibilityUtils.announceMessage(closeButton, text);
        }
    }

    /**
     * isPortraitProgressShow is set only when the first id enters an empty set.
     */
    private void addProgressDevice(String portraitId) {
        if (progressIds != null) {
            if (progressIds.isEmpty()) {
                isPortraitProgressShow = true;
            }

            progressIds.add(portraitId);
        }
    }

    /**
     * Used by both click listeners and isTransmitting. 1000 counts as active, as do 2, 3, 4, 14
     * and 17, the same codes for which handlePortraitClick ignores the tap or opens the cancel
     * dialog.
     */
    final boolean isPortraitActive(DeviceItem portrait) {  // check whether transmit in progress
        int last = portrait.getState();
        AppLog.info(TAG, portrait.toString() + ", " + "last[" + last + "]");
        if (last == 1000) {
            AppLog.info(TAG, "phone canceling, do nothing.");
            return true;
        }

        switch (last) {
            case 2:
            case 3:
            case 4:
            case 14:
            case 17:
                return true;
            default:
                return false;
        }
    }

    private void sendResumeInitialView() {
        uiHandler.sendEmptyMessage(HANDLER_RESUME_INITIAL_VIEW);
    }

    /**
     * Binds by explicit action and package and is skipped while shareService is set. Binding
     * completes asynchronously, so transferService stays null until the connection task has run.
     */
    private void bindShareService() {
        if (shareService == null) {
            Intent serviceIntent = new Intent("com.vivo.share.action.VIVO_SHARE_SERVICE");
            serviceIntent.setPackage("com.vivo.share");
            activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            AppLog.info(TAG, "--bindVivoShareRemoteService--");
        }
    }

    /**
     * Fades fadeInView in and fadeOutView out, returning at once if fadeInView is already visible
     * so repeated calls do not restart the animation. A pending hint is shown first, with the
     * scroll view's top margin cleared. fadeInView becomes visible when its animation starts, and
     * fadeOutView becomes GONE when that same animation ends.
     */
    private void crossFadeViews(ViewGroup fadeOutView, ViewGroup fadeInView) {
        if (fadeInView.getVisibility() == View.VISIBLE) {
            return;
        }

        if (pendingShowHint) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            params.topMargin = 0;
            scrollView.setLayoutParams(params);
            hintGroup.setVisibility(View.VISIBLE);
            pendingShowHint = false;
        }

        Animation fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.scan_fade_in);
        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
                fadeInView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                fadeOutView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });

        Animation fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.scan_fade_out);
        fadeInView.startAnimation(fadeInAnim);
        fadeOutView.startAnimation(fadeOutAnim);
    }

    /**
     * Shows the recommendation hint at most once while the preference stays set. It also requires
     * a known NFC-capable device of info type 1, a local NFC adapter, a phone or foldable and the
     * hint view. With more than one personal device the tips animate in now; with exactly one the
     * area is still appearing, so pendingShowHint defers them. The preference is written even if
     * the hint was already visible.
     */
    private void showHintForDevice(int count, String id) {
        if (SharedPrefUtils.isNfcTipShowed(activity)) {
            return;
        }

        ShareDevice device = DeviceManager.getInstance().getDevice(id);
        if (device == null ||
                !device.isSupportNfc() || device.getDeviceInfoType() != 1 ||
                !hasNfc || !DeviceUtils.isPhoneOrFoldable() || hintGroup == null) {
            return;
        }

        if (hintGroup != null && hintGroup.getVisibility() == View.GONE) {
            if (count > 1) {
                ScanTipsAnimation.showTips(hintGroup, personalArea, personalContent, scrollView);
            } else {
                pendingShowHint = true;
            }
        }

        TextView recommendText = findViewById(R.id.btn_recommend_show);
        if (recommendText != null) {
            recommendText.requestFocus();
            recommendText.announceForAccessibility("" + recommendText.getText());
        }

        SharedPrefUtils.setNfcTipShowed(activity);
    }

    /**
     * Mirror of hidePersonalAreaWithAnim: personalContent slides from minus personalAreaHeight to
     * 0 over 350 ms while the area and nearby row fade in and the grid fades out in 100 ms. The
     * adapter is pointed at nearbyList at the start; the end hides the grid and shows a deferred
     * hint, and a cancel drops the deferred hint.
     */
    private void showPersonalAreaWithAnim() {
        AppLog.info(TAG, "showPersonalAreaWithAnim: ");
        ObjectAnimator pcContentIn = ObjectAnimator.ofFloat(personalContent, "translationY",
                -personalAreaHeight, 0);
        pcContentIn.setInterpolator(new PathInterpolator(0.28f, 0.40f, 0.20f, 1.00f));
        pcContentIn.setDuration(350);

        ObjectAnimator nearbyListOut = ObjectAnimator.ofFloat(gridList, "alpha", 1f, 0f);
        nearbyListOut.setInterpolator(new PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f));
        nearbyListOut.setDuration(100);

        ObjectAnimator pcListIn = ObjectAnimator.ofFloat(nearbyList, "alpha", 0f, 1f);
        pcListIn.setInterpolator(new PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f));
        pcListIn.setDuration(200);

        ObjectAnimator pcAreaIn = ObjectAnimator.ofFloat(personalArea, "alpha", 0f, 1f);
        pcAreaIn.setInterpolator(new PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f));
        pcAreaIn.setDuration(250);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(pcAreaIn, pcContentIn, pcListIn, nearbyListOut);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                personalArea.setVisibility(View.VISIBLE);
                nearbyList.setVisibility(View.VISIBLE);
                nearbyAdapter.setRecyclerView(nearbyList);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                gridList.setVisibility(View.GONE);
                personalContent.setTranslationY(0);
                if (pendingShowHint) {
                    pendingShowHint = false;
                    ScanTipsAnimation.showTips(hintGroup, personalArea, personalContent, scrollView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (pendingShowHint) {
                    pendingShowHint = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    /**
     * Reads both id lists; callers on binder threads hold stateLock around it.
     */
    private boolean containsDevice(String portraitId) {
        return personalIds.contains(portraitId) || nearbyIds.contains(portraitId);
    }

    /**
     * The wave and scanning label start even while the service is unbound; the first-discovery
     * flags and start time are reset only when the scan request is actually sent.
     */
    private void startScan() {
        startWaveAnim();
        AppLog.info(TAG, "start scan ...");
        try {
            if (transferService != null) {
                reportFirstPersonal = true;
                reportFirstNearby = true;
                scanStartTime = SystemClock.elapsedRealtime();
                transferService.startScan();
            }
        } catch (RemoteException e) {
            AppLog.info(TAG, "e = ", e);
        }
    }

    /**
     * pendingCancelId is cleared only when dismiss succeeds; the dialog reference is dropped
     * either way.
     */
    private void dismissCancelTransmitDialog() {
        if (cancelTransmitDialog != null) {
            try {
                cancelTransmitDialog.dismiss();
                pendingCancelId = null;
            } catch (Exception e) {
                AppLog.error(TAG, "dismissCancelTransmitDialog exception: ", e);
            }

            cancelTransmitDialog = null;
        }
    }

    /**
     * The counters read by reportScanResult are updated even when transferService is null; an
     * exception thrown earlier in the block skips them.
     */
    private void startTransmit(String portraitId, Intent transmitIntent) {
        try {
            if (transferService != null) {
                AppLog.info(TAG, "startTransmit");
                transferService.startTransmit(portraitId, transmitIntent);
            }

            AvatarUtils.checkAndSaveAvatarUri();
            transmitCount++;
            transmittedIds.add(portraitId);
            ShareUtils.recordTransmit(portraitId);
        } catch (Exception e) {
            AppLog.info(TAG, "startTransmit error, e = ", e);
        }
    }

    private void startWaveAnim() {
        if (waveView != null && !waveView.isRunning()) {
            waveView.start();
        }

        statusText.setText(R.string.vivoshare_scanning_nearby);
    }

    /**
     * Returns 0 when the device manager does not know the id.
     */
    private int getDeviceType(String portraitId) {
        int deviceType = 0;
        ShareDevice device = DeviceManager.getInstance().getDevice(portraitId);
        if (device != null) {
            deviceType = device.getDeviceInfoType();
        }

        return deviceType;
    }

    /**
     * Linear search returning the first item whose id matches, or null for an empty or null list.
     */
    private DeviceItem findOtherPortrait(String portraitId) {
        DeviceItem portrait = null;
        if (nearbyDevices != null && !nearbyDevices.isEmpty()) {
            for (int i = 0; i < nearbyDevices.size(); ++i) {
                if (nearbyDevices.get(i).matchesId(portraitId)) {
                    portrait = nearbyDevices.get(i);
                    break;
                }
            }
        }

        return portrait;
    }

    private void stopScan() {
        AppLog.info(TAG, "stop scan ...");
        try {
            if (transferService != null) {
                transferService.stopScan();
            }
        } catch (RemoteException e) {
            AppLog.info(TAG, "e = ", e);
        }
    }

    private DeviceItem findPersonalPortrait(String portraitId) {
        DeviceItem portrait = null;
        if (personalDevices != null && !personalDevices.isEmpty()) {
            for (int i = 0; i < personalDevices.size(); ++i) {
                if (personalDevices.get(i).matchesId(portraitId)) {
                    portrait = personalDevices.get(i);
                    break;
                }
            }
        }

        return portrait;
    }

    private void stopWaveAnim() {
        if (waveView != null && waveView.isRunning()) {
            waveView.stop();
        }

    }

    private boolean isPortraitProgressShow; // progress display state

    /**
     * Package-private so the click tasks can post onto it; changes requested by binder callbacks
     * reach the lists and views through it.
     */
    UiHandler uiHandler;
    /**
     * Guard that receives deferred clicks from both listeners; initialised in onCreate and
     * released in dismiss.
     */
    WifiP2pGuard scanController;
    private void hideFromAccessibility(View view) {
        if (view != null) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * Shows one cancel confirmation at a time and ignores calls while it is showing.
     * pendingCancelId is set first so exitWithState can hand it over. Confirming marks the item
     * cancelling with state 1000, the cancel label and the warning color, drops its progress
     * tracking and asks the service to cancel; the newer dialog branch then returns accessibility
     * focus to the close button. Both dialogs refuse back-key cancel, leaving only the two
     * buttons.
     */
    private void showCancelTransmitDialog(String portraitId) {
        if (cancelTransmitDialog != null && cancelTransmitDialog.isShowing()) {
            return;
        }

        pendingCancelId = portraitId;
        if (DeviceUtils.isRomVersionAtMost13()) {
            cancelTransmitDialog = new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                    .setTitle(R.string.vivoshare_cancel_transmission)
                    .setCancelable(false)
                    .setNegativeButton(R.string.vivoshare_button_no, null)
                    .setPositiveButton(R.string.vivoshare_button_yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setPortraitState(portraitId, 1000, R.string.vivoshare_cancel, COLOR_WARNING);
                                    removeProgressDevice(portraitId);
                                    cancelTransmit(portraitId);
                                }
                            }).create();
            // create() is called on the built dialog so its buttons exist before styleAlertButtons
            // reads them.
            cancelTransmitDialog.create();
            if (DeviceUtils.isRomVersionAtLeast13()) {
                DialogUtils.styleAlertButtons(activity, (AlertDialog) cancelTransmitDialog);
            }
        } else {
            cancelTransmitDialog = new MinelinDialogBuilder(activity, MinelinDialogBuilder.V_DIALOG_ALERT_MARK)
                    .setTitle(R.string.vivoshare_cancel_transmission)
                    .setCancelable(false)
                    .setNegativeButton(R.string.vivoshare_button_no, null)
                    .setPositiveButton(R.string.vivoshare_button_yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setPortraitState(portraitId, 1000, R.string.vivoshare_cancel, COLOR_WARNING);
                                    removeProgressDevice(portraitId);
                                    cancelTransmit(portraitId);
                                    requestAccessibilityFocus();
                                }
                            }).create();
            cancelTransmitDialog.create();
        }

        cancelTransmitDialog.show();
    }

    /**
     * Stamped when a cancel is confirmed; for 5000 ms afterwards both click listeners go straight
     * to handlePortraitClick instead of through the guard.
     */
    long lastClickTime = 0L;

    /**
     * lastClickTime is stamped before the remote call, so the 5000 ms window starts even if the
     * call fails.
     */
    private void cancelTransmit(String portraitId) {
        lastClickTime = SystemClock.elapsedRealtime();

        try {
            if (transferService != null) {
                AppLog.info(TAG, "cancelTransmit");
                transferService.cancelTransmit(portraitId);
            }
        } catch (RemoteException e) {
            AppLog.info(TAG, "e = ", e);
        }
    }

    /**
     * Hides the recommendation hint when the tapped device is a known NFC-capable device of info
     * type 1 and the hint is showing; otherwise does nothing.
     */
    final void refreshPortraitHint(String portraitId) {
        ShareDevice shareDevice = DeviceManager.getInstance().getDevice(portraitId);
        if (shareDevice == null ||
                !shareDevice.isSupportNfc() || shareDevice.getDeviceInfoType() != 1) return;
        if (hintGroup != null && hintGroup.getVisibility() == View.VISIBLE) {
            ScanTipsAnimation.hideTips(hintGroup, personalArea, personalContent, scrollView);
        }
    }

    /**
     * Shows one failure dialog at a time. Reasons 1 and 2 add a busy or a no-response message, and
     * any other reason shows only the title. The button listener reads the field, which holds this
     * dialog by the time it can be pressed. Outside taps dismiss it.
     */
    private void showConnectFailedDialog(int reason) {
        if (connectFailedDialog != null && connectFailedDialog.isShowing()) return;
        if (DeviceUtils.isRomVersionAtMost13()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    activity, R.style.AlertDialogTheme)
                    .setTitle(R.string.vivoshare_connection_failed)
                    .setPositiveButton(R.string.vivoshare_i_know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            connectFailedDialog.dismiss();
                        }
                    });

            if (reason == 1) {
                builder.setMessage(R.string.vivoshare_fail_device_busy);
            } else if (reason == 2) {
                builder.setMessage(R.string.vivoshare_fail_service_no_response);
            }

            connectFailedDialog = builder.create();
        } else {
            MinelinDialogBuilder builder = new MinelinDialogBuilder(activity, MinelinDialogBuilder.V_DIALOG_ALERT_MARK);
            builder.setTitle(R.string.vivoshare_connection_failed)
                    .setPositiveButton(R.string.vivoshare_i_know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            connectFailedDialog.dismiss();
                        }
                    });

            if (reason == 1) {
                builder.setMessage(R.string.vivoshare_fail_device_busy);
            } else if (reason == 2) {
                builder.setMessage(R.string.vivoshare_fail_service_no_response);
            }

            connectFailedDialog = builder.create();
        }

        connectFailedDialog.setCanceledOnTouchOutside(true);
        connectFailedDialog.show();
    }

    /**
     * Called from binder threads. The raw code goes into state_type while the label and color come
     * from the mapped code, so a code without a map entry, such as 17, is stored as 17 but shows
     * the send label in the default color.
     */
    private void sendStateMessage(String portraitId, int state) {
        synchronized (this.stateLock) {
            Message msg = uiHandler.obtainMessage(MSG_STATE);
            Bundle extras = new Bundle();
            extras.putString("device_id", portraitId);
            extras.putInt("state_type", state);
            if (!stateStringMap.containsKey(state)) {
                AppLog.info(TAG, "state not in map");
                state = 0;
            }

            extras.putInt("state_string", stateStringMap.get(state));
            extras.putInt("state_color", getStateColor(state));
            msg.setData(extras);
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Callbacks hold the dialog weakly and are registered and unregistered by hashCode, so these
     * same instances must be used for both.
     */
    ITransmitCallback2 transmitCallback = new TransmitCallback(this);
    IDeviceCallback2 deviceCallback = new DeviceCallback(this);

    /**
     * On binder death, which arrives on a binder thread, the view reset goes through uiHandler;
     * the recipient then unlinks itself, clears shareService and rebinds, for at most 5 attempts,
     * since bindRetryCount is reset only in initLists.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            AppLog.info(TAG, "VivoShareServiceBinder died.");
            sendResumeInitialView();
            if (shareService != null) {
                IBinder binder = shareService.asBinder();
                if (binder != null) {
                    binder.unlinkToDeath(this, 0);
                }

                shareService = null;
            }

            AppLog.info(TAG, "Binder vivoShareService again.");
            if (bindRetryCount < 5) {
                bindShareService();
                bindRetryCount = bindRetryCount + 1;
            }

        }
    };

    /**
     * The setup runs on the app executor rather than on the thread delivering the connection. It
     * links the death recipient, obtains the extended interface with queryBinder(3), registers
     * both callbacks, and then either posts a scan start or, when sharing is off, runs the
     * permission chain from that executor thread.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            App.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    shareService = IVivoShareServiceBinder.Stub.asInterface(service);
                    if (service != null && shareService != null) {
                        try {
                            service.linkToDeath(deathRecipient, 0);
                            IBinder binder = shareService.queryBinder(3);
                            transferService = VivoShareServiceExt.Stub.asInterface(binder);
                            if (binder != null && transferService != null) {
                                transferService.registerDeviceCallback(deviceCallback, deviceCallback.hashCode());
                                transferService.registerTransmitCallback(transmitCallback, transmitCallback.hashCode());
                                int currentVivoShareState = queryShareState(transferService);
                                AppLog.info(TAG, "onServiceConnected,  currentVivoShareState = [" + currentVivoShareState + "]");
                                if (currentVivoShareState == SHARE_OPENED) {
                                    // Posted through uiHandler so startScan's view changes run on
                                    // the handler's looper rather than the executor.
                                    sendStartScanMessage();
                                } else {
                                    checkPermissionAndStart();
                                }
                            } else {
                                AppLog.info(TAG, "Error: vivoshare queryBinder fail.");
                            }
                        } catch (RemoteException e) {
                            AppLog.info(TAG, "e = ", e);
                        }
                    } else {
                        AppLog.info(TAG, "Error: onServiceConnected fail.");
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only shareService is cleared here; transferService and the registered callbacks are
            // left as they are.
            shareService = null;
            AppLog.info(TAG, "VivoShareServiceBinder onServiceDisconnected");
        }
    };

    private void sendStartScanMessage() {
        uiHandler.sendEmptyMessage(HANDLER_START_SCAN);
    }

    /**
     * On screen off the scan stops unless a transfer is active, and the stop is remembered; on
     * screen on the scan restarts only if it was stopped that way and sharing is still opened.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                AppLog.info(TAG, "SCREEN_ON, isScanStoppedWhenScreenOff = " + scanStoppedWhenScreenOff);
                if (isShareOpened() && scanStoppedWhenScreenOff) {
                    scanStoppedWhenScreenOff = false;
                    startScan();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                boolean isTransferring = isTransmitting();
                AppLog.info(TAG, "SCREEN_OFF, isTransferring = " + isTransferring);
                if (!isTransferring) {
                    scanStoppedWhenScreenOff = true;
                    stopScan();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            }
        }
    };
    /**
     * Guards the id lists between binder threads and the UI thread; sendStateMessage also takes
     * it.
     */
    private final Object stateLock = new Object();
    /**
     * Counters for reportScanResult, updated by startTransmit.
     */
    private final HashSet<String> transmittedIds = new HashSet();
    private int transmitCount = 0;
    private boolean scanStoppedWhenScreenOff = false;

    /**
     * Performs the list and view changes requested by messages on its looper. Start-scan and
     * resume messages return before the device switch; a missing device_id reads as a single
     * space. Add and state messages fall through to refreshListVisibility, while remove, progress
     * and connect-failed return early, remove because removePortrait already refreshes.
     */
    public class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_START_SCAN) {
                startScan();
                return;
            }
            String portraitId = msg.getData().getString("device_id", " ");
            msg.getData().getInt("device_type", -1);

            if (msg.what == HANDLER_RESUME_INITIAL_VIEW) {
                resumeInitialView();
                return;
            }
            switch (msg.what) {
                case MSG_ADD_PORTRAIT:
                    String name = msg.getData().getString("name");
                    int signal = msg.getData().getInt("signal");
                    int brand = msg.getData().getInt("brand");
                    boolean isPersonalDevice = msg.getData().getBoolean("is_personal");
                    setPortraitDisplay(portraitId, name, signal, brand, isPersonalDevice);
                    break;
                case MSG_REMOVE_PORTRAIT:
                    removePortrait(portraitId);
                    return;
                case MSG_UPDATE_PROGRESS:
                    long progress = msg.getData().getLong("pos");
                    updateProgress(portraitId, progress);
                    return;
                case MSG_STATE:
                    int stateType = msg.getData().getInt("state_type");
                    int stateString = msg.getData().getInt("state_string");
                    int stateColor = msg.getData().getInt("state_color");
                    setPortraitState(portraitId, stateType, stateString, stateColor);
                    break;
                case MSG_PC_CONNECT_FAILED:
                    int reason = msg.getData().getInt("pc_connect_failed_reason");
                    showConnectFailedDialog(reason);
                    return;
                default:
                    return;
            }

            refreshListVisibility();
        }
    }

    /**
     * Binder stub whose methods run on binder threads; each resolves the dialog through the weak
     * reference and does nothing once it has been collected.
     */
    private static class DeviceCallback extends IDeviceCallback2.DeviceCallbackStub {
        WeakReference<ScanDialog> dialogRef;

        public DeviceCallback(ScanDialog dialog) {
            this.dialogRef = new WeakReference(dialog);
        }

        @Override
        public void onDeviceConnected(String deviceId, int deviceType) throws RemoteException {
            ScanDialog scanDialog = this.dialogRef.get();
            if (scanDialog != null) {
                AppLog.info(ScanDialog.TAG, "onDeviceConnected: type: " + deviceType);
                if (deviceId != null && deviceType == 2 && scanDialog.isShareOpened()) {
                    Message msg = scanDialog.uiHandler.obtainMessage(6);
                    Bundle extras = new Bundle();
                    extras.putString("device_id", deviceId);
                    extras.putInt("device_type", deviceType);
                    msg.setData(extras);
                    scanDialog.uiHandler.sendMessage(msg);
                }
            }
        }

        /**
         * Records a discovered id and posts MSG_ADD_PORTRAIT while holding stateLock, so
         * containsDevice sees the id before the message is handled. signal and brand come from the
         * extra JSON; a value that fails to parse is left out and reads as 0 in handleMessage.
         * Devices of type 3 or 4 count as personal when ready, others when on the same account.
         * The first personal and first nearby discovery after startScan each report the time since
         * scan start.
         */
        @Override
        public void onDeviceDiscoveryV2(String id, String name, String extra) throws RemoteException {
            AppLog.info(ScanDialog.TAG, "onDeviceDiscoveryV2() called with: id = [" + id + "], name = [" + name + "], extras = [" + extra + "]");
            ScanDialog scanDialog = this.dialogRef.get();
            if (scanDialog != null && id != null) {
                synchronized (scanDialog.stateLock) {
                    AppLog.info(ScanDialog.TAG, "onDeviceDiscoveryV2: " + scanDialog.containsDevice(id));
                    if (scanDialog.isShareOpened()) {
                        Message msg = scanDialog.uiHandler.obtainMessage(MSG_ADD_PORTRAIT);
                        Bundle extras = new Bundle();
                        extras.putString("device_id", id);
                        extras.putString("name", name);

                        try {
                            JSONObject json = new JSONObject(extra);
                            int signal = json.getInt("signal");
                            int brand = json.getInt("brand");
                            extras.putInt("signal", signal);
                            extras.putInt("brand", brand);
                        } catch (JSONException e) {
                            AppLog.debug(TAG, "onDeviceDiscoveryV2, Parse Json Failed " + e);
                        }

                        boolean isPersonal;
                        if (DeviceManager.getInstance().getDevice(id).getType() != 3
                                && DeviceManager.getInstance().getDevice(id).getType() != 4) {
                            isPersonal = DeviceManager.getInstance().isSameAccount(id);
                        } else {
                            isPersonal = DeviceManager.getInstance().getDevice(id).isReady();
                        }

                        extras.putBoolean("is_personal", isPersonal);
                        List ids;
                        Map params;
                        if (isPersonal) {
                            if (scanDialog.reportFirstPersonal) {
                                params = new HashMap();
                                params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - scanDialog.scanStartTime));
                                AnalyticsManager.getInstance().writeSingleEventWithParams("81|10007", params);
                                scanDialog.reportFirstPersonal = false;
                            }

                            ids = scanDialog.personalIds;
                        } else {
                            if (scanDialog.reportFirstNearby) {
                                params = new HashMap();
                                params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - scanDialog.scanStartTime));
                                AnalyticsManager.getInstance().writeSingleEventWithParams("81|10006", params);
                                scanDialog.reportFirstNearby = false;
                            }

                            ids = scanDialog.nearbyIds;
                        }

                        ids.add(id);
                        msg.setData(extras);
                        scanDialog.uiHandler.sendMessage(msg);
                    }
                }
            }
        }

        @Override
        public void onDeviceDiscovery(String deviceId, String info) throws RemoteException {

        }

        @Override
        public void onDeviceDisConnected(String deviceId, int deviceType) throws RemoteException {
            ScanDialog scanDialog = this.dialogRef.get();
            if (scanDialog != null) {
                AppLog.info(ScanDialog.TAG, "onDeviceDisConnected: type: " + deviceType + " ,isPcTransmiting: " + scanDialog.pcTransmitting);
                if (deviceId != null && deviceType == 2 && scanDialog.isShareOpened()) {
                    Message msg = scanDialog.uiHandler.obtainMessage(7);
                    Bundle extras = new Bundle();
                    extras.putString("device_id", deviceId);
                    msg.setData(extras);
                    scanDialog.uiHandler.sendMessage(msg);
                }
            }
        }

        /**
         * Only known ids produce a MSG_REMOVE_PORTRAIT message.
         */
        @Override
        public void onDeviceDisappear(String deviceId) throws RemoteException {
            // The lookup and the post happen together under stateLock, so a discovery handled
            // concurrently cannot slip between them.
            ScanDialog scanDialog = this.dialogRef.get();
            if (scanDialog != null && deviceId != null && scanDialog.isShareOpened()) {
                synchronized (scanDialog.stateLock) {
                    boolean contains = scanDialog.containsDevice(deviceId);
                    AppLog.info(ScanDialog.TAG, "onDeviceDisappear: " + contains);
                    if (contains) {
                        Message msg = scanDialog.uiHandler.obtainMessage(MSG_REMOVE_PORTRAIT);
                        Bundle extras = new Bundle();
                        extras.putString("device_id", deviceId);
                        msg.setData(extras);
                        scanDialog.uiHandler.sendMessage(msg);
                    }

                }
            }
        }
    }

    /**
     * Turns transfer events into state messages; like DeviceCallback it holds the dialog weakly
     * and ignores events while sharing is not opened.
     */
    private static class TransmitCallback extends ITransmitCallback2.TransmitCallbackStub {
        WeakReference<ScanDialog> dialogRef;

        public TransmitCallback(ScanDialog dialog) {
            this.dialogRef = new WeakReference(dialog);
        }

        /**
         * Every finish maps to state 8, whatever the result code.
         */
        @Override
        public void onTransmitFinish(String deviceId, int result) throws RemoteException {
            ScanDialog scanDialog = this.dialogRef.get();
            if (scanDialog != null) {
                AppLog.debug(ScanDialog.TAG, "onTransmitFinish: result:" + result);
                if (deviceId != null && scanDialog.isShareOpened()) {
                    scanDialog.sendStateMessage(deviceId, 8);
                }
            }

        }

        /**
         * Reasons 3, 6 and 14 send nothing. 15 and 16 become state 9 and, for device types 3 or 4,
         * also show the connect-failed dialog with reason 1 or 2. Any other reason is passed
         * straight through as the state code, so reason 7 becomes state 7.
         */
        @Override
        public void onTransmitInterrupt(String deviceId, int interruptReason) throws RemoteException {
            ScanDialog scanDialog = this.dialogRef.get();
            if (scanDialog != null) {
                int reason = 0;
                AppLog.debug(ScanDialog.TAG, "onTransmitInterrupt: reason:" + interruptReason);
                if (deviceId != null && scanDialog.isShareOpened()) {
                    if (interruptReason != 3 && interruptReason != 6) {
                        switch (interruptReason) {
                            case 14:
                                return;
                            case 15:
                                scanDialog.sendStateMessage(deviceId, 9);
                                if (DeviceManager.getInstance().getDevice(deviceId).getType() == 3
                                        || DeviceManager.getInstance().getDevice(deviceId).getType() == 4) {
                                    reason = 1;
                                } else {
                                    reason = 0;
                                }
                                break;
                            case 16:
                                scanDialog.sendStateMessage(deviceId, 9);
                                if (DeviceManager.getInstance().getDevice(deviceId).getType() == 3
                                        || DeviceManager.getInstance().getDevice(deviceId).getType() == 4) {
                                    reason = 2;
                                } else {
                                    reason = 0;
                                }
                                break;
                            default:
                                scanDialog.sendStateMessage(deviceId, interruptReason);
                                return;
                        }
                        if (reason != 0) {
                            scanDialog.sendConnectFailed(reason);
                        }
                    }
                }
            }
        }

        @Override
        public void onTransmitStart(String deviceId) throws RemoteException {
            ScanDialog scanDialog = this.dialogRef.get();
            if (scanDialog != null) {
                AppLog.debug(ScanDialog.TAG, "onTransmitStart");
            }
        }

        @Override
        public void onTransmitProgress(String deviceId, long position, long size) throws RemoteException {
            ScanDialog scanDialog = this.dialogRef.get();
            if (scanDialog != null) {
                AppLog.debug(ScanDialog.TAG, "onTransmitProgress: pos:" + position + "  size:" + size);
                // Only the position is forwarded; the total size is only logged.
                if (deviceId != null && scanDialog.isShareOpened()) {
                    // Only ids still listed receive progress, checked under stateLock.
                    synchronized (scanDialog.stateLock) {
                        if (scanDialog.containsDevice(deviceId)) {
                            Message msg = scanDialog.uiHandler.obtainMessage(MSG_UPDATE_PROGRESS);
                            Bundle extras = new Bundle();
                            extras.putString("device_id", deviceId);
                            extras.putLong("pos", position);
                            msg.setData(extras);
                            scanDialog.uiHandler.sendMessage(msg);
                        }

                    }
                }
            }
        }
    }

    /**
     * Local broadcast receiver for share state changes, registered in onCreate. SHARE_OPENED
     * starts a scan; any other state, including a missing extra read as -1, clears the lists and
     * resets the view; both paths then recompute visibility.
     */
    private class StateReceiver extends BroadcastReceiver {
        private StateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int vivoShareState = intent.getIntExtra("vivoshare_state", -1);
            AppLog.info(TAG, "onReceive, vivoshare state = [" + vivoShareState + "] ");
            if (vivoShareState == SHARE_OPENED) {
                startScan();
            } else {
                clearDevices();
                resumeInitialView();
                hideRecommendBanner();
            }

            refreshListVisibility();
        }
    }

    /**
     * Carries the rows and the open cancel id between dialog instances. exitWithState passes
     * copied collections, and restoreState adds their contents into the new dialog's fresh
     * collections, so the DeviceItem objects themselves are shared.
     */
    public static class ScanState {
        String selectedId;

        List<DeviceItem> personalDevicesSnapshot;
        List<DeviceItem> nearbyDevicesSnapshot;
        List<String> personalIdsSnapshot;
        List<String> nearbyIdsSnapshot;
        Set<String> showStateIdsSnapshot;
        Set<String> progressIdsSnapshot;

        public ScanState(List<DeviceItem> personalDevices,
                         List<DeviceItem> nearbyDevices,
                         List<String> personalIds,
                         List<String> nearbyIds,
                         Set<String> showStateIds,
                         Set<String> progressIds,
                         String selectedId) {
            this.personalDevicesSnapshot = personalDevices;
            this.nearbyDevicesSnapshot = nearbyDevices;
            this.personalIdsSnapshot = personalIds;
            this.nearbyIdsSnapshot = nearbyIds;
            this.showStateIdsSnapshot = showStateIds;
            this.progressIdsSnapshot = progressIds;
            this.selectedId = selectedId;
        }
    }

    /**
     * Row model shared by both adapters. state is the service's transfer state code, stateString a
     * string resource id and stateColor an already resolved color; lastStatus is set to 0 or 4 by
     * the show-state bookkeeping. Items are matched by id through matchesId.
     */
    public static class DeviceItem {
        private int state;
        private int stateColor;
        private int deviceType = 0;
        private long progress;
        private boolean enabled = true;
        private boolean progressEnabled;
        private int stateString;
        private int lastStatus;
        private int signal;
        private int brand;
        private String deviceName;
        private String deviceId;
        private boolean personal;
        private boolean hovered;

        public DeviceItem(String id, String name, int signal, int brand,
                          boolean personal, int deviceType) {
            this.deviceId = id;
            this.deviceName = name;
            this.signal = signal;
            this.brand = brand;
            this.personal = personal;
            this.deviceType = deviceType;
        }

        public void setStateString(int stateRes) {
            stateString = stateRes;
        }

        public void setLastStatus(int status) {
            lastStatus = status;
        }

        public int getBrand() {
            return brand;
        }

        public String getId() {
            return deviceId;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public String getName() {
            return deviceName;
        }

        public long getProgress() {
            return progress;
        }

        public int getSignal() {
            return signal;
        }

        public int getState() {
            return state;
        }

        public int getStateColor() {
            return stateColor;
        }

        public int getStateString() {
            return stateString;
        }

        public int getLastStatus() {
            return lastStatus;
        }

        /**
         * The argument must not be null, since equals is called on it.
         */
        public boolean matchesId(String id) {
            return id.equals(deviceId);
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isProgressEnabled() {
            return progressEnabled;
        }

        public boolean isHovered() {
            return hovered;
        }

        public void setEnabled(boolean val) {
            enabled = val;
        }

        public void setBrand(int val) {
            brand = val;
        }

        public void setDeviceType(int val) {
            deviceType = val;
        }

        public void setName(String val) {
            deviceName = val;
        }

        public void setPersonal(boolean val) {
            personal = val;
        }

        public void setProgressEnabled(boolean val) {
            progressEnabled = val;
        }

        public void setProgress(long val) {
            progress = val;
        }

        public void setHovered(boolean val) {
            hovered = val;
        }

        public void setSignal(int val) {
            signal = val;
        }

        public void setState(int val) {
            state = val;
        }

        public void setStateColor(int val) {
            stateColor = val;
        }

        /**
         * Prints only the state code.
         */
        @Override
        public String toString() {
            return "state:" + state;
        }
    }

    /**
     * Teardown order: wave stopped, state receiver removed, callbacks unregistered and service
     * unbound, then the screen receiver and EventBus removed. Only a normal dismissal goes on to
     * stop the remote scan, report analytics and finish the activity; after exitWithState those
     * three steps are skipped.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        AppLog.info(TAG, "ScanDialog onDismiss");
        stopWaveAnim();
        activity.unregisterReceiver(stateReceiver);
        unbindShareService();
        unregisterScreenReceiver();
        unregisterEventBus();
        if (finishOnDismiss) {
            stopScan();
            reportScanResult();
            activity.finish();
        }
    }

    /**
     * Only the scan prompt is wired to this listener; tapping it rescans.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wifi_scan) {
            rescanDevices();
        }
    }

    /**
     * Order matters: the lists must exist before restoreState fills them and before
     * initContentView hands them to the adapters, and the service is bound only after the views
     * exist because its callbacks post changes to them. transferService is still null at the
     * isShareOpened check, so the first scan normally starts from onServiceConnected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccessibilityUtils.refreshScreenReaderState(getContext());
        scanController.initializeChannel();
        intent = activity.getIntent();
        IntentValidator.validate(intent);
        fontScale = FontsUtil.getFontScale(activity);
        if (fontScale != 1) {
            AppLog.info(TAG, "fontSize = " + fontScale);
        }
        initLists();

        ScanState scanState = savedState;

        if (scanState != null) {
            restoreState(scanState);
        }

        initContentView();
        stateReceiver = new StateReceiver();
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction("com.vivo.share.STATE_CHANGE");
        BroadcastUtils.registerLocalReceiver(activity, stateReceiver, stateFilter);
        bindShareService();
        if (isShareOpened()) {
            startScan();
        }
        setOnDismissListener(this);
        registerScreenReceiver();
        registerEventBus();
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Replaces the intent sent by later startTransmit calls; transfers already started are not
     * affected.
     */
    public void updateIntent(Intent newIntent) {
        intent = newIntent;
        IntentValidator.validate(newIntent);
    }

    /**
     * Adds the snapshot contents to the collections created by initLists; a non-null selectedId
     * makes refreshRestoredViews reopen the cancel dialog.
     */
    public void restoreState(ScanState state) {
        this.personalDevices.addAll(state.personalDevicesSnapshot);
        this.nearbyDevices.addAll(state.nearbyDevicesSnapshot);
        this.personalIds.addAll(state.personalIdsSnapshot);
        this.nearbyIds.addAll(state.nearbyIdsSnapshot);
        this.showStateIds.addAll(state.showStateIdsSnapshot);
        this.progressIds.addAll(state.progressIdsSnapshot);
        this.pendingCancelId = state.selectedId;
    }

    /**
     * Releases scanController on every dismissal path, including exitWithState.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        scanController.release();
    }

    /**
     * Before the views exist it falls back to the default handling. Afterwards it fills the event
     * with the scanning text and window fullness only while the scan prompt is showing, and
     * returns false in either case.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (activity == null || scanPrompt == null) {
            return super.dispatchPopulateAccessibilityEvent(event);
        }

        if (scanPrompt.getVisibility() == View.VISIBLE) {
            event.setClassName(event.getClass().getName());
            event.setPackageName(activity.getPackageName());
            WindowManager.LayoutParams params = getWindow().getAttributes();
            event.setFullScreen(params.width == ViewGroup.LayoutParams.MATCH_PARENT
                    && params.height == ViewGroup.LayoutParams.MATCH_PARENT);
            event.getText().add(activity.getString(R.string.vivoshare_scanning_nearby));
            String contentDesc = getContext().getString(R.string.vivoshare_close);
            closeButton.setContentDescription(contentDesc);
        }

        return false;
    }

    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * EventBus handler for avatar changes, delivered on the main thread; both adapters reload
     * their avatars and every row is redrawn.
     */
    public void onEventMainThread(AvatarUtils.AvatarChangeEvent event) {
        personalAdapter.reloadAvatarMap();
        nearbyAdapter.reloadAvatarMap();
        refreshAdapters();
    }

    /**
     * Dismisses without finishing the activity and returns a snapshot of the rows, or null when
     * both lists are empty. The collections are copied, so later changes here do not reach the
     * snapshot, while the DeviceItem objects are shared. The cancel id is kept only if its dialog
     * is showing, and that dialog is closed before the dismissal.
     */
    public ScanState exitWithState() {
        finishOnDismiss = false;
        ScanState state = null;
        if (!personalDevices.isEmpty() || !nearbyDevices.isEmpty()) {
            String selectedIdSnapshot = null;
            if (cancelTransmitDialog != null && cancelTransmitDialog.isShowing()) {
                selectedIdSnapshot = pendingCancelId;
            }
            state = new ScanState(
                    new ArrayList<>(personalDevices),
                    new ArrayList<>(nearbyDevices),
                    new LinkedList<>(personalIds),
                    new LinkedList<>(nearbyIds),
                    new HashSet<>(showStateIds),
                    new HashSet<>(progressIds),
                    selectedIdSnapshot);
        }

        dismissCancelTransmitDialog();
        this.dismiss();
        return state;
    }
}
