/*
 * Web pages reach the JS APIs: in the started app, a signed-in user opens a
 * page of the app's own domains through the runtime's navigator (RuntimeNavigator.open -> the single-task web
 * page). The web view injects the bridge scripts from the assets as the page loads, and the page calls JS APIs as
 * the injected nuva script does: prompt("nuva:exec", {interface, api, args}), which the web view's chrome client
 * hands to the page's WebViewJavascriptBridge. Each answer comes back as the nuva.callback(...) script the app
 * evaluates in the page. Robolectric's web view runs no script, so the test plays the page's side and reads what
 * the app evaluates. Also: the list of pages that may use the bridge restores on a fresh install (nothing saved
 * yet); a bar button the page sets answers when tapped; the card and Bluetooth-engine APIs answer though no card
 * was loaded and the door-guard module (the engine's owner) is absent; an AlipayJSBridge call that fails with a
 * text reaches the page with a failure's error code.
 */
package com.alibaba.lightapp.runtime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.alibaba.taurus.LauncherApplicationTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import taurus.LoginManager;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplicationTest.AgreedLauncherApplication.class, shadows = WebPageJsApiTest.PageWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageJsApiTest {

    private static final String URL = "https://h5.site1.example/app/index.html";

    /** The page's web view: keeps every script the app evaluates in the page. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        static final List<String> SCRIPTS = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            synchronized (SCRIPTS) {
                SCRIPTS.add(script);
            }
            super.evaluateJavascript(script, callback);
        }
    }

    private WebView core;
    private int calls;

    @After
    public void endTheApp() throws InterruptedException {
        LoginManager.getInstance().logout();
        PageWebView.SCRIPTS.clear();
        new LauncherApplicationTest().removeTheAppsProcessors();
    }

    @Test
    public void aPageCallsJsApisThroughTheInjectedBridge() throws Exception {
        Activity page = openPage();
        String injected = String.join("\n", PageWebView.SCRIPTS);
        assertTrue(injected.contains("window.nuva = nuva;"));
        assertTrue(injected.contains("window.AlipayJSBridge = {"));
        assertTrue(injected.contains("'reportPageSuccess'"));

        assertEquals("{\"__keep__\":false,\"__status__\":1,\"__message__\":{}}",
                call("biz.navigation.setTitle", new JSONObject().put("title", "Weekly report")));
        assertTrue(shows(page.getWindow().getDecorView(), "Weekly report"));
        // A bar button answers only when the user taps it.
        assertEquals(null, call("biz.navigation.setRight", new JSONObject().put("show", true).put("control", true).put("text", "Send")));
        View send = page.findViewById(com.alibaba.lightapp.runtime.R.id.more_layout);
        assertTrue(shows(send, "Send"));
        send.performClick();
        assertEquals("{\"__keep__\":true,\"__status__\":1,\"__message__\":{\"errorCode\":0,\"errorMessage\":\"\"}}",
                answer("nuva_" + calls));

        assertEquals("{\"__keep__\":false,\"__status__\":1,\"__message__\":{}}",
                call("util.localStorage.setItem", new JSONObject().put("name", "draft").put("value", "42 words")));
        assertEquals("{\"__keep__\":false,\"__status__\":1,\"__message__\":{\"value\":\"42 words\"}}",
                call("util.localStorage.getItem", new JSONObject().put("name", "draft")));

        // The alerts answer once the user taps their button.
        assertEquals("{\"__keep__\":false,\"__status__\":1,\"__message__\":{}}",
                call("device.notification.alert", new JSONObject().put("title", "Note").put("message", "Saved")));
        assertEquals("{\"__keep__\":false,\"__status__\":1,\"__message__\":{\"errorCode\":\"0\",\"result\":{}}}",
                call("taurus.common.alert", new JSONObject().put("title", "Note").put("message", "Sent")));

        assertEquals("{\"__keep__\":false,\"__status__\":1,\"__message__\":{}}",
                call("internal.interactiveCard.getCardInfo", new JSONObject().put("cardInstanceId", "42")));
        assertEquals("{\"__keep__\":false,\"__status__\":1,\"__message__\":{}}",
                call("internal.bleengine.checkEnv", new JSONObject()));
    }

    @Test
    public void aBridgeCallWhoseParamIsNoObjectIsStillAnswered() throws Exception {
        openPage();

        // AlipayJSBridge.call("internal.bleengine.checkEnv", "now", cb): the injected bridge sends
        // the text as the call's param, which is no JSON object; the call still runs and answers.
        String message = "{bridge_token}h5container.message: " + new JSONObject().put("clientId", "ap_1")
                .put("func", "internal.bleengine.checkEnv").put("param", "now").put("msgType", "call")
                .put("keepCallback", false);
        shadowOf(core).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(message, URL, 1, ConsoleMessage.MessageLevel.LOG));
        assertTrue(answered("\\\"clientId\\\":\\\"ap_1\\\""));
    }

    @Test
    public void aBridgeCallThatFailsWithATextIsAnsweredAsAFailure() throws Exception {
        openPage();

        // AlipayJSBridge.call("ui.floatWindow.minimize", {}, cb) with floating windows switched off: the
        // action fails with the text "gray is off", and the page gets it with a failure's error code.
        String message = "{bridge_token}h5container.message: " + new JSONObject().put("clientId", "ap_2")
                .put("func", "ui.floatWindow.minimize").put("param", new JSONObject()).put("msgType", "call")
                .put("keepCallback", false);
        shadowOf(core).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(message, URL, 1, ConsoleMessage.MessageLevel.LOG));
        assertTrue(answered("\\\"errorCode\\\":\\\"2\\\",\\\"result\\\":\\\"gray is off\\\""));
    }

    /** The signed-in user opens URL as a web page, which loads: the bridge scripts are injected from the assets. */
    private Activity openPage() {
        TestSupport.signIn();
        LightAppRuntimeReverseInterface.getInterfaceImpl().restoreWhiteList("-99999");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("url", URL);
        RuntimeNavigator.open(host, bundle);
        Intent started = TestSupport.nextStartedPage(host);
        String pageClass = started.resolveActivity(host.getPackageManager()).getClassName();
        assertEquals(CommonWebViewActivity.class.getName(), pageClass);
        Activity page = Robolectric.buildActivity(CommonWebViewActivity.class, started).setup().get();
        core = (WebView) ((CommonWebViewActivity) page).mWebView.getCoreView();

        shadowOf(core).getWebViewClient().onPageStarted(core, URL, null);
        shadowOf(core).getWebChromeClient().onReceivedTitle(core, "index");
        shadowOf(core).getWebViewClient().onPageFinished(core, URL);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Runs the app until a script the page gets contains the text. */
    private static boolean answered(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (PageWebView.SCRIPTS) {
                for (String script : PageWebView.SCRIPTS) {
                    if (script.contains(text)) {
                        return true;
                    }
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Sends the page's call as the nuva script does; taps the dialog it opens; returns the answer the page gets. */
    private String call(String api, JSONObject params) throws Exception {
        String callbackId = "nuva_" + (++calls);
        JSONObject args = new JSONObject().put("api", api).put("jsonArgs", params.toString()).put("callbackId", callbackId);
        String message = new JSONObject().put("interface", "WebViewJavascriptBridge").put("api", "callHandler")
                .put("args", args).toString();
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(core).getWebChromeClient().onJsPrompt(core, URL, "nuva:exec", message, result);
        assertTrue(result.getResult());
        return answer(callbackId);
    }

    /** Runs the app, tapping the dialog a call opens, until the page gets the call's answer; null if none comes. */
    private String answer(String callbackId) throws InterruptedException {
        String answer = "nuva.callback(\"" + callbackId + "\",";
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing()) {
                ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                        .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else if (ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing()) {
                ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
                        .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            synchronized (PageWebView.SCRIPTS) {
                for (String script : PageWebView.SCRIPTS) {
                    int at = script.indexOf(answer);
                    if (at >= 0) {
                        return script.substring(at + answer.length(), script.indexOf(");", at));
                    }
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
