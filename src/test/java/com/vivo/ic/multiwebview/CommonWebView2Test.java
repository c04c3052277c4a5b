package com.vivo.ic.multiwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonWebView2Test {

    static class GuestClient extends HtmlWebViewClient {
        GuestClient(CommonWebView2 webView) {
            super(webView.getContext(), webView.getBridge(), webView);
        }

        @Override public boolean isLogin() { return false; }
        @Override public String getToken() { return ""; }
        @Override public String getOpenId() { return ""; }
        @Override public String getUserName() { return ""; }
        @Override public String getUfsid() { return ""; }
        @Override public String getImei() { return ""; }
        @Override public String getVaid() { return ""; }
        @Override public String getElapsedtime() { return null; }
        @Override public String getValueForCookies(HashMap<String, String> umid) { return null; }
        @Override protected CommonJsBridge buildJsInterface() { return null; }
    }

    @Test
    public void thePageClientsReportToTheCallbackAndAppHandledLinksStayOutOfThePage() {
        CommonWebView2 webView = new CommonWebView2(RuntimeEnvironment.getApplication());
        GuestClient client = new GuestClient(webView);
        webView.setWebViewClient(client);
        List<String> calls = new ArrayList<>();
        WebCallBack2 callBack = (WebCallBack2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebCallBack2.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : ":" + args[0]));
                    return method.getReturnType() == boolean.class ? String.valueOf(args[0]).startsWith("app:") : null;
                });
        // No chrome client was set by hand: the view's own one takes the callback.
        webView.setWebCallBack(callBack);

        client.onPageFinished(webView.getWebView(), "https://example.test/");
        webView.chromeClient.onReceivedTitle(webView.getWebView(), "Guide");
        assertTrue(client.shouldOverrideUrlLoading(webView.getWebView(), "app:settings"));
        assertFalse(client.shouldOverrideUrlLoading(webView.getWebView(), "https://example.test/next"));

        assertEquals("onPageFinished:https://example.test/", calls.get(0));
        assertEquals("onReceivedTitle:Guide", calls.get(1));
        assertEquals("shouldHandleUrl:app:settings", calls.get(2));
    }
}
