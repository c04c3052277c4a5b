/*
 * A WebView wrapper that forwards one WebCallBack2 to its HtmlWebViewClient and ChromeClient, can
 * filter the text-selection menu, and decides what a back step does. Each constructor installs a
 * ChromeClient through the overridden setWebChromeClient. That override and setWebViewClient keep
 * references to clients of the package types, so setWebCallBack can forward the callback to both.
 * A back step goes through handleBack, which looks at the current history entry and either
 * navigates or reports to the callback. The Activity and the immersive bar are resolved on first
 * request and then cached.
 */
package com.vivo.ic.multiwebview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.vivo.ic.webkit.BackForwardList;
import com.vivo.ic.webkit.BaseWebChromeClient;
import com.vivo.ic.webkit.BaseWebView;
import com.vivo.ic.webkit.BaseWebViewClient;
import com.vivo.ic.webkit.HistoryItem;

import immersive.ImmersiveTitleBar;
import immersive.ImmersiveBar;

import com.torviria.core.utils.ViewUtils;

public class CommonWebView2 extends BaseWebView implements WebViewBridge {
    /**
     * When true, every startActionMode and startActionModeForChild variant wraps the caller's
     * callback so the selection menu is filtered before it is shown.
     */
    private boolean enableCustomMenu;
    protected Activity activity;
    protected Context context;
    /**
     * Set only when setWebViewClient receives an HtmlWebViewClient; any other client leaves the
     * previous value here.
     */
    protected HtmlWebViewClient htmlWebViewClient;
    protected KeyboardStateListener keyboardStateListener;
    /**
     * Holds the ChromeClient installed by the constructor, or a later one passed to
     * setWebChromeClient or setChromeClient.
     */
    protected ChromeClient chromeClient;
    protected NotCompatibilityHandler notCompatibilityHandler;
    protected WebCallBack2 webCallBack;
    protected ImmersiveBar immNavigationView;

    /**
     * On API 23 and above, returns a Callback2 that forwards every call to the given callback and
     * filters the menu during prepare; below that, the callback is returned unchanged and no
     * filtering happens.
     */
    private ActionMode.Callback wrapActionModeCallback(ActionMode.Callback actionModeCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new ActionMode.Callback2() {
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return actionModeCallback.onCreateActionMode(mode, menu);
                }

                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    actionModeCallback.onPrepareActionMode(mode, menu);
                    updateMenuItemVisibility(menu);
                    // Returns true whatever the wrapped callback returned, so the menu is always
                    // refreshed with the hidden items applied.
                    return true;
                }

                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return actionModeCallback.onActionItemClicked(mode, item);
                }

                public void onDestroyActionMode(ActionMode mode) {
                    actionModeCallback.onDestroyActionMode(mode);
                }

                public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
                    // The floating toolbar position comes from the wrapped callback when it can
                    // supply one; otherwise the default Callback2 behaviour is used.
                    if (actionModeCallback instanceof ActionMode.Callback2) {
                        ((ActionMode.Callback2)actionModeCallback).onGetContentRect(mode, view, outRect);
                    } else {
                        super.onGetContentRect(mode, view, outRect);
                    }
                }
            };
        } else {
            return actionModeCallback;
        }
    }

    /**
     * Returns the resource entry name for the id, or an empty string for id 0 or an id that does
     * not resolve; the lookup failure is logged and not rethrown.
     */
    private String getResourceName(int resId) {
        String name = "";
        if (resId != 0) {
            try {
                name = this.getResources().getResourceEntryName(resId);
            } catch (Resources.NotFoundException e) {
                WebLog.error("CommonWebView", "resource not found: " + e.getMessage());
            }
        }

        return name;
    }

    // Hides menu items that have neither an id nor a resource name
    private void updateMenuItemVisibility(Menu menu) {
        int menuSize = menu.size();

        for(int i = 0; i < menuSize; ++i) {
            MenuItem item = menu.getItem(i);
            if (item != null) {
                int id = item.getItemId();
                String name = this.getResourceName(id);
                // Because getResourceName returns an empty name for id 0, in effect every item
                // with id 0 is hidden and every item with a non-zero id is left as it is.
                if (id == 0 && TextUtils.isEmpty(name)) {
                    item.setVisible(false);
                }
            }
        }

    }

    public CommonWebView2(Context context) {
        super(context);
        this.context = context;
        // Going through the overridden setWebChromeClient also stores the new client in
        // chromeClient, which setWebCallBack relies on.
        setWebChromeClient(new ChromeClient());
    }

    public CommonWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setWebChromeClient(new ChromeClient());
    }

    public CommonWebView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setWebChromeClient(new ChromeClient());
    }

    /**
     * The view itself serves as its bridge.
     */
    public WebViewBridge getBridge() {
        return this;
    }

    public void setWebCallBack(WebCallBack2 webCallBack) {
        this.webCallBack = webCallBack;
        // A ChromeClient is set from the start; the HtmlWebViewClient must be set first, through
        // setWebViewClient, or this call throws NullPointerException.
        this.htmlWebViewClient.setWebCallBack(webCallBack);
        this.chromeClient.setWebCallBack(webCallBack);
    }

    public void setNotCompatiblityHandler(NotCompatibilityHandler notCompatiblityHandler) {
        this.notCompatibilityHandler = notCompatiblityHandler;
    }

    /**
     * Any client is installed on the view; only an HtmlWebViewClient is also kept for callback
     * forwarding.
     */
    public void setWebViewClient(BaseWebViewClient client) {
        if (client instanceof HtmlWebViewClient) {
            this.htmlWebViewClient = (HtmlWebViewClient)client;
        }

        super.setWebViewClient(client);
    }

    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback) {
        // Wrapping happens on each call, so changing enableCustomMenu takes effect with the next
        // action mode.
        return super.startActionModeForChild(originalView, this.enableCustomMenu ? this.wrapActionModeCallback(callback) : callback);
    }

    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback, int type) {
        return super.startActionModeForChild(originalView, this.enableCustomMenu ? this.wrapActionModeCallback(callback) : callback, type);
    }

    public ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(this.enableCustomMenu ? this.wrapActionModeCallback(callback) : callback);
    }

    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(this.enableCustomMenu ? this.wrapActionModeCallback(callback) : callback, type);
    }

    /**
     * Scrolls the inner web view; does nothing while getWebView returns null.
     */
    public void scrollTo(int x, int y) {
        if (this.getWebView() != null) {
            this.getWebView().scrollTo(x, y);
        }

    }

    public void scrollBy(int x, int y) {
        if (this.getWebView() != null) {
            this.getWebView().scrollBy(x, y);
        }

    }

    /**
     * Any client is installed on the view; only a ChromeClient is also kept for callback
     * forwarding.
     */
    public void setWebChromeClient(BaseWebChromeClient client) {
        if (client instanceof ChromeClient) {
            this.chromeClient = (ChromeClient)client;
        }

        super.setWebChromeClient(client);
    }

    /**
     * Replaces only the stored reference and does not call setWebChromeClient, so setWebCallBack
     * then targets this object whether or not it is installed on the view.
     */
    public void setChromeClient(ChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    public void setEnableCustomMenu(boolean enableCustomMenu) {
        this.enableCustomMenu = enableCustomMenu;
    }

    /**
     * True only when the current history entry's original url contains the text "text/html"; false
     * with no history list, no current item or a null url.
     */
    protected boolean hasHtmlContent() {
        boolean htmlContentLoaded = false;
        BackForwardList absWebView = this.copyBackForwardList();
        if (absWebView != null) {
            HistoryItem forwardItem = absWebView.getCurrentItem();
            if (forwardItem != null) {
                String url = forwardItem.getOriginalUrl();
                if (url != null && url.contains("text/html")) {
                    htmlContentLoaded = true;
                }
            }
        }

        return htmlContentLoaded;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Resolved once and cached. An explicit setActivity wins, then a context that is an Activity,
     * then the activity the context wraps.
     */
    public Activity getActivity() {
        if (this.activity == null) {
            if (this.context instanceof Activity) {
                this.activity = (Activity)this.context;
            } else {
                // Uses getContext(), not the stored context field, to look for a wrapped Activity.
                this.activity = ViewUtils.getActivity(getContext());
            }
        }

        return this.activity;
    }

    @Override
    public void goBack() {
        // Runs the base back step first, then passes direction -1 to handleBack.
        super.goBack();
        this.handleBack(-1);
    }

    // Only negative directions are handled: go back in history, or notify the callback
    protected void handleBack(int direction) {
        // Three outcomes: without HTML content the callback's onGoBack runs; with HTML content and
        // history the view goes back; with HTML content and no history the callback's
        // onBackToLastEmptyPage runs. A missing callback turns the callback cases into no-ops.
        if (direction < 0) {
            if (!this.hasHtmlContent()) {
                if (this.webCallBack != null) {
                    this.webCallBack.onGoBack();
                }
            } else if (this.canGoBack()) {
                super.goBack();
            } else if (this.webCallBack != null) {
                this.webCallBack.onBackToLastEmptyPage();
            }
        }

    }

    /**
     * Returns 0 while getAbsWebView returns null.
     */
    public int getScrollXCompat() {
        return this.getAbsWebView() != null ? this.getAbsWebView().getScrollX() : 0;
    }

    public int getScrollYCompat() {
        return this.getAbsWebView() != null ? this.getAbsWebView().getScrollY() : 0;
    }

    public void setKeyboardStateListener(KeyboardStateListener keyboardStateListener) {
        this.keyboardStateListener = keyboardStateListener;
    }

    /**
     * Created on the first call, bound to this view, and the same instance returned afterwards.
     */
    public ImmersiveBar getImmNavigationView() {
        if (this.immNavigationView == null) {
            this.immNavigationView = new ImmersiveTitleBar(this);
        }

        return this.immNavigationView;
    }

    public interface KeyboardStateListener {
    }
}
