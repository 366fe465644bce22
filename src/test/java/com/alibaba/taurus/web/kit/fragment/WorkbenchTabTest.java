/*
 * The workbench tab and the pages it opens: signed in, the launch caches the user's work portals
 * (/govWork/portal/getPortalList on the gateway) and a tap on the 工作台 tab shows the first portal's page in a web
 * view, with no input bar over it. The portal page starts (its bridge scripts are injected; it was opened for no
 * app) and calls JS APIs through the injected nuva bridge: biz.util.openLink opens a web link in the web page
 * (CommonWebViewActivity, without the create-organization bar it shows only when asked to) and hands a mini-app
 * link to the mini-app runtime, which needs the UC core this build lacks and opens the container's error page
 * instead; a web page so opened hosts the live player its biz.live calls set up and drive (a placeholder in this
 * build); internal.ATMBle.detectFaceFullScreen opens the full-screen face page, which closes as no face module is
 * in this build, and the page hears that no face was taken (status 2); a scan's result reaches the page; the host's open API (openApiInvoker),
 * asked by the plug-in whose app path the portal has, reads a group from the gateway with that plug-in's
 * signature; the APIs of the other modules this build lacks (education's face token, circle, task) get those
 * modules' own answers; an attendance reminder the page shows (internal.ATMBle.showBlePopupWindowMock) has its title
 * and only the button it names, and a reminder the light app shows over another answers it once, when a button closes it.
 * A web page's biz.map.view opens the map preview, which names the place by the title the call gives.
 * A web page's drawer (ui.drawer) is built, loads its page and slides in when opened.
 * The tabs the server's business fields add (/businessField/queryBusinessFields) go with the user who signs out.
 */
package com.alibaba.taurus.web.kit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.activity.FaceRecognitionFullScreenActivity;
import com.alibaba.taurus.LauncherApplicationTest;
import com.alibaba.taurus.R;
import com.alibaba.taurus.SignedInStart;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.home.navigator.itemview.NavigatorView;
import com.chat.location.bundle.ChatMapPreviewActivity;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.Container;
import taurus.ExtensionGroupManager;
import taurus.LoginManager;
import taurus.PreferenceStoreFactory;
import taurus.Slot2;

@RunWith(RobolectricTestRunner.class)
// Its own sandbox (the package named is instrumented anyway): the launch subscribes the business-field sync once a process.
@Config(application = LauncherApplicationTest.AgreedLauncherApplication.class, shadows = WorkbenchTabTest.PageWebView.class,
        instrumentedPackages = "com.alibaba.taurus.web.kit")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkbenchTabTest {

    private static final String PORTAL = "https://h5.site1.example/appName_p1/index.html";
    private static final String APP = "https://h5.site1.example/app/report.html";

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
    public void tearDown() throws InterruptedException {
        SignedInStart.stop();
        PageWebView.SCRIPTS.clear();
    }

    @Test
    public void theWorkTabShowsThePortalPageWhoseLinksOpenPages() throws Exception {
        SignedInStart.serve("/openplatform/integration/auth_api.json", exchange -> answer(exchange,
                "{\"success\":true,\"content\":{\"jsApi\":[{\"name\":\"dingtalk.im.getConversationByCid\",\"validateResult\":true}]}}"));
        SignedInStart.serve("/im/group/read.json", exchange -> answer(exchange, "{\"success\":true,\"content\":{\"name\":\"Project\"}}"));
        HomeActivity home = openPortal();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(String.valueOf(shown), shown instanceof WorkFragment);
        assertEquals(PORTAL, shadowOf(core).getLastLoadedUrl());
        assertFalse(shown.getView().findViewById(com.alibaba.lightapp.runtime.R.id.input_layout).isShown());

        assertEquals("{\"__keep__\":false,\"__status__\":1,\"__message__\":{}}",
                call("biz.util.openLink", new JSONObject().put("url", APP)));
        Intent web = awaitStarted(home);
        assertEquals(CommonWebViewActivity.class.getName(), web.resolveActivity(home.getPackageManager()).getClassName());
        assertEquals(APP, web.getStringExtra("url"));
        CommonWebViewActivity webPage = Robolectric.buildActivity(CommonWebViewActivity.class, web).setup().get();
        assertEquals(APP, shadowOf(find(webPage.getWindow().getDecorView())).getLastLoadedUrl());
        assertFalse(webPage.findViewById(com.alibaba.lightapp.runtime.R.id.layout_bottom).isShown());
        // The web page's own bar is its only one: the base bar above it is hidden.
        assertFalse(webPage.getSupportActionBar().isShowing());

        // Two attendance reminders the light app shows, the second while the first is up: the page hears nothing
        // until the one showing is closed by its button, then once.
        WebView portal = core;
        core = find(webPage.getWindow().getDecorView());
        shadowOf(core).getWebChromeClient().onReceivedTitle(core, "report");
        assertEquals(null, call("internal.ATMBle.showBlePopupWindowMock", new JSONObject().put("title", "已进入考勤范围")
                .put("leftButton", "知道了").put("rightButton", "打卡").put("showCancel", true)));
        String id = "nuva_" + (calls + 1);
        assertEquals(null, call("internal.ATMBle.showBlePopupWindowMock", new JSONObject().put("spaceTitle", "A座")
                .put("showTag", true).put("tagContent", "正常").put("rightButton", "打卡")));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.alibaba.lightapp.runtime.R.id.bt_action2).performClick();
        assertEquals("{\"__keep__\":false,\"__status__\":1,\"__message__\":{\"result\":-1}}", answer(id));
        assertEquals(1, PageWebView.SCRIPTS.stream().filter(s -> s.contains("nuva.callback(\"" + id + "\",")).count());
        core = portal;

        call("biz.util.openLink", new JSONObject().put("url", "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=5000000001"));
        Intent error = awaitStarted(home);
        assertEquals(CommonWebViewActivity.class.getName(), error.resolveActivity(home.getPackageManager()).getClassName());
        assertTrue(error.getStringExtra("url"), error.getStringExtra("url").contains("/eapp/error.html"));

        String face = "nuva_" + (calls + 1);
        call("internal.ATMBle.detectFaceFullScreen", new JSONObject().put("corpId", "c1").put("userId", "u1").put("hasFace", "true"));
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(FaceRecognitionFullScreenActivity.class.getName(), page.resolveActivity(home.getPackageManager()).getClassName());
        ActivityController<FaceRecognitionFullScreenActivity> facePage = Robolectric.buildActivity(FaceRecognitionFullScreenActivity.class, page).setup();
        assertTrue(facePage.get().isFinishing());
        facePage.destroy();
        assertTrue(answer(face), answer(face).contains("\"photoStatus\":2"));

        // A scan the page asks for: what the scanner read comes back to the page.
        String scan = "nuva_" + (calls + 1);
        call("taurus.common.scan", new JSONObject().put("type", "qrCode"));
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("key_scan_result", "TAURUS-42"));
        assertTrue(answer(scan), answer(scan).contains("\"text\":\"TAURUS-42\""));

        // The host's open API, asked by the portal's plug-in p1 (its path names it), signs its gateway read with p1's key.
        assertEquals("{\"__keep__\":false,\"__status__\":1,\"__message__\":{\"errorCode\":\"0\",\"result\":{\"conversationId\":\"cid1\",\"title\":\"Project\",\"type\":2}}}",
                call("taurus.common.openApiInvoker", new JSONObject().put("apiName", "dingtalk.im.getConversationByCid")
                        .put("params", new JSONObject().put("cid", "cid1"))));

        // The education, circle and task modules are not in this build: their APIs get those modules' own answers.
        assertEquals("{\"__keep__\":false,\"__status__\":2,\"__message__\":{\"errorCode\":3,\"errorMessage\":\"DTZIMFaceToken 实例化失败\"}}",
                call("biz.edu.tokenFaceImg", new JSONObject()));
        assertEquals("{\"__keep__\":false,\"__status__\":2,\"__message__\":\"post not exist\"}",
                call("internal.circle.dropTask", new JSONObject().put("postId", 9)));
        assertEquals("{\"__keep__\":false,\"__status__\":1,\"__message__\":{}}", call("internal.task.closeSideBarContainer", new JSONObject()));

        // An attendance reminder the page shows (internal.ATMBle.showBlePopupWindowMock): its title, and only the button it names.
        call("internal.ATMBle.showBlePopupWindowMock", new JSONObject().put("title", "已进入考勤范围").put("rightButton", "打卡"));
        View reminder = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(reminder.findViewById(com.alibaba.lightapp.runtime.R.id.tv_title).getHeight() > 0);
        assertFalse(reminder.findViewById(com.alibaba.lightapp.runtime.R.id.bt_action1).isShown());
        assertTrue(reminder.findViewById(com.alibaba.lightapp.runtime.R.id.bt_action2).isShown());
    }

    /** A web page opened from the portal hosts the live player (biz.live), a placeholder here, and drives it. */
    @Test
    public void aWebPageHostsTheLivePlayer() throws Exception {
        HomeActivity home = openPortal();
        CommonWebViewActivity webPage = openWebPage(home);

        String ok = "{\"__keep__\":false,\"__status__\":1,\"__message__\":{}}";
        assertEquals(ok, call("biz.live.init", new JSONObject().put("liveUrl", "https://live.site1.example/s1.m3u8")
                .put("width", 320).put("height", 180)));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layout = webPage.findViewById(com.alibaba.lightapp.runtime.R.id.webview_frame_layout);
        View player = layout.getChildAt(0);
        assertTrue(player.isShown());
        assertEquals(320, player.getWidth());
        assertEquals(180, player.getHeight());

        assertEquals(ok, call("biz.live.player", new JSONObject()));
        assertTrue(player.getKeepScreenOn());
        assertEquals(ok, call("biz.live.pause", new JSONObject()));
        assertFalse(player.getKeepScreenOn());
        assertEquals(ok, call("biz.live.hide", new JSONObject()));
        assertFalse(player.isShown());
        assertEquals(ok, call("biz.live.show", new JSONObject()));
        assertTrue(player.isShown());
        assertEquals(ok, call("biz.live.destroy", new JSONObject()));
        assertEquals(0, layout.getChildCount());

        assertEquals("{\"__keep__\":false,\"__status__\":2,\"__message__\":{\"errorCode\":2,\"errorMessage\":\"liveUrl is empty\"}}",
                call("biz.live.init", new JSONObject().put("liveUrl", "")));
    }

    /** A web page's drawer (ui.drawer): init builds it and loads its page, open slides it in over half the page. */
    @Test
    public void aWebPageOpensItsDrawer() throws Exception {
        HomeActivity home = openPortal();
        CommonWebViewActivity webPage = openWebPage(home);

        String init = "nuva_" + (calls + 1);
        call("ui.drawer.init", new JSONObject().put("id", "d1").put("url", "menu.html").put("width", "50%"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PageWebView.SCRIPTS.stream().anyMatch(s -> s.contains("nuva.callback(\"" + init + "\",")
                && s.contains("\"status\":1")));
        assertEquals("{\"__keep__\":false,\"__status__\":1,\"__message__\":{}}", call("ui.drawer.open", new JSONObject()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup content = webPage.findViewById(android.R.id.content);
        WebView drawer = find(content.getChildAt(content.getChildCount() - 1));
        assertTrue(drawer != core && drawer.isShown());
        assertEquals(content.getWidth() / 2, ((View) drawer.getParent()).getWidth(), 1);
    }

    /** A web page's biz.map.view opens the map preview, whose map fills the page and which names the place by its title. */
    @Test
    public void aWebPageShowsAPlaceOnTheMapByItsTitle() throws Exception {
        HomeActivity home = openPortal();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        openWebPage(home);

        call("biz.map.view", new JSONObject().put("latitude", 30.24).put("longitude", 120.1).put("title", "Lingyin Temple"));
        Intent preview = awaitStarted(home);
        assertEquals(ChatMapPreviewActivity.class.getName(), preview.getComponent().getClassName());
        ChatMapPreviewActivity page = Robolectric.buildActivity(ChatMapPreviewActivity.class, preview).setup().get();
        assertEquals("Lingyin Temple", String.valueOf(((TextView) page.findViewById(
                com.chat.location.bundle.R.id.win_location_text)).getText()));
        View map = page.findViewById(com.chat.location.bundle.R.id.pre_map_view);
        View content = page.findViewById(android.R.id.content);
        assertTrue(map.isShown() && map.getHeight() > content.getHeight() / 2 && map.getBottom() == content.getHeight());
    }

    @Test
    public void signingOutDropsTheTabsTheServerAdded() throws Exception {
        String h5Tab = "{\"id\":\"reports\",\"type\":\"H5\",\"pluginCode\":\"p1\",\"payloads\":\"{\\\"title\\\":\\\"Reports\\\",\\\"url\\\":\\\"" + APP
                + "\\\"}\",\"settingMap\":\"{\\\"host\\\":\\\"https://h5.site1.example\\\"}\"}";
        SignedInStart.serve("/businessField/queryBusinessFields", exchange -> {
            byte[] body = ("{\"success\":true,\"content\":{\"businessFieldsVersion\":\"2\",\"plugins\":[{\"id\":\"p1\",\"ak\":\"k1\"}],"
                    + "\"businessFields\":[{\"extensionPointId\":\"tab_container$navigation_tab\",\"extensionBindings\":["
                    + "{\"extensionPointId\":\"tab_container$navigation_tab\",\"extension\":" + h5Tab + "}]}]}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        SignedInStart.start();
        for (int i = 0; i < 500 && tabs() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, tabs().getExtensions().size());

        LoginManager.getInstance().logout();
        for (int i = 0; i < 500 && tabs() != null; i++) {
            Thread.sleep(20);
        }
        assertEquals(null, tabs());
    }

    /** Signs in, taps the 工作台 tab and lets its portal page load; the page's web view is then the one called. */
    private HomeActivity openPortal() throws Exception {
        SignedInStart.serve("/govWork/portal/getPortalList", exchange -> answer(exchange,
                "{\"success\":true,\"content\":{\"portals\":[{\"portalId\":7,\"url\":\"" + PORTAL + "\"}]}}"));
        HomeActivity home = SignedInStart.start().get();
        for (int i = 0; i < 500 && PreferenceStoreFactory.INSTANCE.getPreferences(AppContext2.getApplication(),
                LoginManager.getInstance().getUserId(), "taurusWeb", false).getString("CACHE_WORK_URL", "").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        tap(home, "work");
        core = find(home.getSupportFragmentManager().findFragmentById(R.id.content).getView());
        shadowOf(core).getWebViewClient().onPageStarted(core, PORTAL, null);
        shadowOf(core).getWebChromeClient().onReceivedTitle(core, "portal");
        shadowOf(core).getWebViewClient().onPageFinished(core, PORTAL);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The portal opens APP in the web page (biz.util.openLink), which loads it; the page's web view is then the one called. */
    private CommonWebViewActivity openWebPage(HomeActivity home) throws Exception {
        call("biz.util.openLink", new JSONObject().put("url", APP));
        CommonWebViewActivity webPage = Robolectric.buildActivity(CommonWebViewActivity.class, awaitStarted(home)).setup().get();
        core = find(webPage.getWindow().getDecorView());
        shadowOf(core).getWebViewClient().onPageStarted(core, APP, null);
        shadowOf(core).getWebViewClient().onPageFinished(core, APP);
        return webPage;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Slot2 tabs() {
        Container container = ExtensionGroupManager.getInstance().getContainer("tab_container");
        return container == null ? null : container.getSlots().get("navigation_tab");
    }

    /** Taps the tab with the given id on the navigator bar, as a user does. */
    private static void tap(HomeActivity home, String id) {
        NavigatorView navigator = home.findViewById(R.id.navigator);
        int position = 0;
        while (!id.equals(navigator.getFixedNavigatorItemList().get(position).getId())) {
            position++;
        }
        View tab = ((RecyclerView) navigator.getFixedLayout()).findViewHolderForAdapterPosition(position).itemView;
        long now = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Intent awaitStarted(HomeActivity home) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(home).getNextStartedActivity();
            Thread.sleep(20);
        }
        return started;
    }

    /** Sends the page's call as the injected nuva script does; returns the answer the page gets, or null. */
    private String call(String api, JSONObject params) throws Exception {
        String callbackId = "nuva_" + (++calls);
        JSONObject args = new JSONObject().put("api", api).put("jsonArgs", params.toString()).put("callbackId", callbackId);
        String message = new JSONObject().put("interface", "WebViewJavascriptBridge").put("api", "callHandler")
                .put("args", args).toString();
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(core).getWebChromeClient().onJsPrompt(core, core.getUrl(), "nuva:exec", message, result);
        return answer(callbackId);
    }

    private static String answer(String callbackId) throws InterruptedException {
        String answer = "nuva.callback(\"" + callbackId + "\",";
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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
}
