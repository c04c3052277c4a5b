/*
 * Contract for the QR-capture screen logic: attaching and detaching a view, pause and intent
 * handling, and decoding scan results.
 */
package com.vivo.easyshare.web.activity.capture;

import android.content.Context;
import android.content.Intent;

public interface CapturePresenter {
    void detachView();

    void attachView(Context context, CaptureView view);

    void pause();

    void handleIntent(Intent intent);

    void decode(String data);
}
