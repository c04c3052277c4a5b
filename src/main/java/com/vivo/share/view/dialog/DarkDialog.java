/*
 * Dialog that builds its content from a layout resource plus a ViewInitiator. It rebuilds that
 * content whenever a night-mode system setting changes or the first locale's language changes. The
 * observer and receiver are registered when the window attaches and removed when it detaches. Each
 * refresh re-inflates a fresh view half a second later on the dialog's Handler. Content must be
 * configured with setLayoutRes and setViewInitiator before the dialog is created, because direct
 * setContentView calls throw.
 */
package com.vivo.share.view.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import app.log.AppLog;
import com.vivo.share.utils.BroadcastUtils;

public class DarkDialog extends Dialog {

    private static final String TAG = "DarkDialog";

    @LayoutRes
    private int layoutRes;
    private ViewInitiator viewInitiator;
    /**
     * Built with the no-argument constructor, so the dialog must be constructed on a thread that
     * has a Looper; observer callbacks and every refresh run there.
     */
    private Handler handler = new Handler();
    private ContentResolver resolver;
    private Uri nightModeUri;
    private String language;
    private ContentObserver nightModeObserver;
    private BroadcastReceiver configReceiver;

    public DarkDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        nightModeUri = Settings.System.getUriFor("vivo_nightmode_used");

        nightModeObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                AppLog.info(TAG, "DarkMode changed.");
                refreshContent(true);
            }
        };

        // Only the language code is compared. A configuration broadcast that leaves it unchanged,
        // such as a rotation, triggers no rebuild, while a switch from en to fr does.
        configReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
                    String lang = currentLanguage();

                    if (!TextUtils.equals(language, lang)) {
                        AppLog.info(TAG, "Language changed.");
                        language = lang;
                        refreshContent(true);
                    }
                }
            }
        };
    }

    private String currentLanguage() {
        try {
            return getContext().getResources().getConfiguration().getLocales().get(0).getLanguage();
        } catch (Exception e) {
            AppLog.error(TAG, "Get language failed.", e);
        }

        return "";
    }

    private void initView(View view) {
        if (viewInitiator != null) {
            viewInitiator.initView(view);
        } else {
            AppLog.error(TAG, "Error: View initiator is null.");
        }
    }

    /**
     * Each run inflates a new view, so state held in the previous view is lost.
     * super.setContentView is used because this class's own overrides throw.
     */
    private void refreshContent(boolean delayed) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = View.inflate(getContext(), layoutRes, null);
                initView(view);
                DarkDialog.super.setContentView(view);
            }
        }, delayed ? 500 : 0);
    }

    /**
     * Read by onCreate and by every refresh, so it has to be set before the dialog is first shown.
     */
    public void setLayoutRes(@LayoutRes int layoutId) {
        layoutRes = layoutId;
    }

    public void setViewInitiator(@NonNull ViewInitiator initiator) {
        viewInitiator = initiator;
    }

    @Override
    @Deprecated
    public void setContentView(int layoutResID) {
        throw new RuntimeException("Stub");
    }

    @Override
    @Deprecated
    public void setContentView(View view) {
        throw new RuntimeException("Stub");
    }

    @Override
    @Deprecated
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        throw new RuntimeException("Stub");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.info(TAG, "onCreate");
        View view = View.inflate(getContext(), layoutRes, null);
        initView(view);
        super.setContentView(view);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        resolver = getContext().getContentResolver();
        resolver.registerContentObserver(nightModeUri, true, nightModeObserver);
        // Baseline language for the receiver's comparison, captured at attach time.
        language = currentLanguage();
        BroadcastUtils.registerReceiver(getContext(), configReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppLog.info(TAG, "onDetachedFromWindow: unregister all.");
        // resolver is assigned in onAttachedToWindow(), so this relies on that having run first.
        resolver.unregisterContentObserver(nightModeObserver);

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that exception is swallowed here.
        try {
            getContext().unregisterReceiver(configReceiver);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Called with every freshly inflated view, on first creation and on each refresh, so it must
     * bind the view from scratch.
     */
    public interface ViewInitiator {
        void initView(View view);
    }
}
