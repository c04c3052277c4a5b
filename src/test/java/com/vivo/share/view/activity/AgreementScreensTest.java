package com.vivo.share.view.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.vivo.share.R;
import com.vivo.share.view.activity.settings.ServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The privacy policy and user agreement screens show the HTML of the app's assets. */
@RunWith(RobolectricTestRunner.class)
public class AgreementScreensTest {

    @Test
    public void privacyAndAgreementPagesShowTheirHtml() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyActivity.startPrivacyPolicy(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = privacy.findViewById(R.id.webView);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Privacy policy"));

        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        String text = ((TextView) service.findViewById(R.id.tv_text)).getText().toString();
        assertTrue(text, text.contains("User agreement"));
    }
}
