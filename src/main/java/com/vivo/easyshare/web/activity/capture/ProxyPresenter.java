/*
 * Contract for the proxy transfer flow: attaching and detaching a view, signing in, answering a
 * transfer prompt and cancelling.
 */
package com.vivo.easyshare.web.activity.capture;

import android.content.Context;

interface ProxyPresenter {
    void attachView(Context context, CaptureView view);

    void detachView();

    void login();

    void onUserConfirm(boolean confirm);

    void cancel();
}
