/*
 * Home screen and navigator: with the plug-in context the app's start builds
 * (CSpaceApplication, as LauncherApplication.attachBaseContext does) and the config launch task
 * run, HomeActivity's blocking stage lets the start go on and Home builds its navigator: the bar
 * shows the native tabs of the app's tab_container config (navigation_tab: messages, work,
 * contacts, mine, ...), each made into a processor by the tab factories and drawn with its tab
 * icon, and the first tab that has a page, the messages tab, has its page (the conversation list)
 * attached in the content frame and marked selected; a tab asked for while Home is in the background shows its page
 * when asked for again. Signed in (the app's own start), the open drawer's header
 * takes a tap on its edit label (the navigator goes into edit mode) and the closed drawer hides the label. A drag up
 * on the indicator above the bar opens the drawer; in edit mode tabs dragged in many steps onto others and 完成 save the
 * new order (the gateway's business fields, which then bind the tabs in that order) and the bar shows it; a tab with no
 * page dragged to be first asks once whether to go on, and once saved the server's answer (navLoc) puts it first on the
 * bar; a drag down closes it. The header above the bar draws its white outline.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;
import com.alibaba.taurus.LauncherApplicationTest;
import com.alibaba.taurus.R;
import com.alibaba.taurus.SignedInStart;
import com.alibaba.taurus.home.navigator.adapter.NavigatorAdapter;
import com.alibaba.taurus.home.navigator.adapter.NavigatorFixedAdapter;
import com.alibaba.taurus.home.navigator.itemview.NavigatorDrawerLayout;
import com.alibaba.taurus.home.navigator.itemview.NavigatorView;
import com.alibaba.taurus.home.navigator.itemview.header.NavigatorHeaderIndicatorView;
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorMode;
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem;
import com.alibaba.taurus.im.fragment.MessageFragment;

import com.sun.net.httpserver.HttpExchange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.AppConfig;
import taurus.AppContext2;
import taurus.CombinedNavigatorItem;
import taurus.CSpaceApplication;
import taurus.ConfigLaunchTask;
import taurus.FieldCacheManager;
import taurus.MainWindow;
import taurus.NavigatorAdapterItem;
import taurus.Router;
import taurus.ServiceLocator;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class HomeNavigatorTest {

    @Test
    public void homeShowsTheConfiguredTabsAndOpensTheMessageTab() {
        ActivityController<HomeActivity> controller = startHome();
        try {
            checkHome(controller.get());
        } finally {
            // Home listens for tab selections through the process-wide LocalBroadcastManager: let go.
            controller.destroy();
        }
    }

    @Test
    @Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDrawersEditLabelTakesATapAndTheClosedDrawerHidesIt() throws Exception {
        try {
            HomeActivity home = SignedInStart.start().get();
            NavigatorView navigator = home.findViewById(R.id.navigator);
            navigator.getDrawerLayout().setDrawerState(NavigatorDrawerLayout.State.EXPAND, false);
            // The window draws (the header's indicator places its tip after each draw).
            View window = home.getWindow().getDecorView();
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idle();

            MainWindow.tap(home, home.getString(R.string.edit));
            assertEquals(NavigatorMode.EDIT, navigator.getMode());
            navigator.getDrawerLayout().setDrawerState(NavigatorDrawerLayout.State.COLLAPSE, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(navigator.findViewById(R.id.action).isShown());
        } finally {
            SignedInStart.stop();
        }
    }

    @Test
    @Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDragOpensTheDrawerWhereATabDraggedOntoAnotherReordersTheBarAndADragDownClosesIt() throws Exception {
        // The gateway's business fields bind the native tabs to the bar and the drawer; a save answers them in the saved
        // order and places.
        SignedInStart.serve("/businessField/queryBusinessFields", exchange -> answer(exchange, "taurus_navigation_tab_im,"
                + "taurus_navigation_tab_work,taurus_navigation_tab_contact,taurus_navigation_tab_mine",
                "taurus_navigation_tab_ding,taurus_navigation_tab_dt_tele"));
        List<String> saved = new CopyOnWriteArrayList<>();
        SignedInStart.serve("/businessField/queryNavigationBusinessFields/save.json", exchange -> {
            saved.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    StandardCharsets.UTF_8));
            String last = saved.get(saved.size() - 1);
            answer(exchange, last.replaceAll(".*defaultNavigationItemIdStringList=([^&]*)&.*", "$1"),
                    last.replaceAll(".*extendNavigationItemIdStringList=(.*)", "$1"));
        });
        try {
            HomeActivity home = SignedInStart.start().get();
            NavigatorView navigator = home.findViewById(R.id.navigator);
            View window = home.getWindow().getDecorView();
            // The launch injects the business fields (their configs come last), and the bar reloads on its main thread.
            for (int i = 0; i < 100 && !FieldCacheManager.INSTANCE.getFieldConfigs().containsKey("tab_container$navigation_tab"); i++) {
                Thread.sleep(50);
            }
            frames(window);
            int[] arrow = center(navigator.getIndicatorView().indicator);
            drag(window, arrow, new int[]{arrow[0], 0}, 10);
            assertEquals(NavigatorDrawerLayout.State.EXPAND, navigator.getDrawerLayout().getCurrentState());

            MainWindow.tap(home, home.getString(R.string.edit));
            frames(window);
            // Dragged as a finger drags, in many steps: 通讯录 onto 消息 (past 工作台), then 我的 onto 工作台 (a row moves
            // once its edge has passed the other's, so each ends a little past the other's middle).
            RecyclerView grid = (RecyclerView) row(navigator.getDrawerLayout(), "通讯录").getParent();
            drag(window, center(row(grid, "通讯录")), past(row(grid, "消息")), 12);
            frames(window);
            drag(window, center(row(grid, "我的")), past(row(grid, "工作台")), 12);
            frames(window);
            finish(home, navigator, saved, 1);
            assertTrue(saved.toString(), saved.get(0).contains("defaultNavigationItemIdStringList=taurus_navigation_tab_contact,"
                    + "taurus_navigation_tab_im,taurus_navigation_tab_mine,taurus_navigation_tab_work&"));
            List<String> bar = new ArrayList<>();
            for (CombinedNavigatorItem tab : ((NavigatorFixedAdapter) navigator.getFixedLayout().getAdapter()).getItems()) {
                bar.add(tab.getItem().getId());
            }
            assertEquals(Arrays.asList("contact", "conversationList", "mine", "work"), bar);

            // DING, which has no page, dragged in many steps onto the divider (to be the first tab) asks once: 取消 leaves
            // the rows as they were; on a second drag 继续 puts it first in the bar's row, 完成 saves it first, and the bar
            // takes the place the server's answer gives it.
            MainWindow.tap(home, home.getString(R.string.edit));
            frames(window);
            List<String> rows = rows(grid);
            for (int asked = 1; asked <= 2; asked++) {
                int[] ding = center(row(grid, "DING"));
                drag(window, ding, new int[]{ding[0], center(divider(grid))[1]}, 12);
                assertEquals(asked, ShadowDialog.getShownDialogs().size());
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(asked == 1 ? DialogInterface.BUTTON_POSITIVE
                        : DialogInterface.BUTTON_NEGATIVE).performClick();
                frames(window);
                assertEquals(asked == 1, rows.equals(rows(grid)));
            }
            assertEquals("ding", rows(grid).get(rows(grid).lastIndexOf(null) + 1));
            finish(home, navigator, saved, 2);
            assertTrue(saved.get(1), saved.get(1).contains("defaultNavigationItemIdStringList=taurus_navigation_tab_ding,"));
            assertEquals("ding", ((NavigatorFixedAdapter) navigator.getFixedLayout().getAdapter()).getItems().get(0).getItem().getId());

            frames(window);
            drag(window, center(navigator.getIndicatorView().indicator), new int[]{arrow[0], window.getHeight() - 1}, 10);
            assertEquals(NavigatorDrawerLayout.State.COLLAPSE, navigator.getDrawerLayout().getCurrentState());
        } finally {
            SignedInStart.stop();
        }
    }

    @Test
    public void aTabAskedForWhileHomeIsInTheBackgroundShowsItsPageWhenAskedForAgain() {
        ActivityController<HomeActivity> controller = startHome();
        try {
            HomeActivity home = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment messages = home.getSupportFragmentManager().findFragmentById(R.id.content);
            select(home, "contact");
            // Home goes to the background; a message's intent asks for the messages tab meanwhile (its page cannot be
            // switched to then), and again once Home is back: the messages page shows.
            controller.pause().stop();
            select(home, "conversationList");
            controller.start().resume();
            select(home, "conversationList");
            assertTrue(messages.isVisible());
        } finally {
            controller.destroy();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHeaderAboveTheBarDrawsItsWhiteOutline() {
        // The header as NavigatorView adds it, full width, with no background of its own.
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout panel = new FrameLayout(context);
        panel.addView(new NavigatorHeaderIndicatorView(context), new FrameLayout.LayoutParams(400, 200));
        panel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 400, 200);
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(bitmap));
        // Below the outline's flat edge (25 dp down) the header is filled white.
        assertEquals(Color.WHITE, bitmap.getPixel(10, 190));
    }

    /** Starts Home from the launcher, signed out, on a release build's start config. */
    private static ActivityController<HomeActivity> startHome() {
        Application app = RuntimeEnvironment.getApplication();
        // A release build's start config, as LauncherApplication makes it.
        AppConfig config = new AppConfig();
        config.env = "release";
        AppContext2.init(app, config);
        new CSpaceApplication(app, false);
        ServiceLocator2.setApplication(app);
        Router.init(app);
        new ConfigLaunchTask().run();
        // The IM module, as the start's first IM phase (ImPhase0Activator) publishes it.
        ServiceLocator.register(IMInterface.class, new ModularIMInterfaceImpl());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(HomeActivity.class, launch).setup();
    }

    /** Asks for a tab as the IM intents do (IMIntentProcessor), by its id. */
    private static void select(HomeActivity home, String id) {
        LocalBroadcastManager.getInstance(home).sendBroadcastSync(new Intent("ACTION_NAVIGATOR_SELECT").putExtra("NAVIGATOR_INDEX", id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the business fields that bind the tabs (native keys, comma-separated) in that order, to the bar (navLoc
     * defaultNav) or to the drawer.
     */
    private static void answer(HttpExchange exchange, String bar, String drawer) throws IOException {
        StringBuilder bindings = new StringBuilder();
        for (String id : (bar + "," + drawer).split(",")) {
            bindings.append(bindings.length() == 0 ? "" : ",").append("{\"extensionPointId\":\"tab_container$navigation_tab\",")
                    .append("\"extension\":{\"id\":\"").append(id).append("\",\"type\":\"Android_Native\",\"moduleCode\":\"taurus\",")
                    .append("\"constraints\":\"[{\\\"key\\\":\\\"navLoc\\\",\\\"value\\\":[\\\"")
                    .append(bar.contains(id) ? "defaultNav" : "extendNav").append("\\\"]}]\"}}");
        }
        byte[] body = ("{\"success\":true,\"content\":{\"businessFieldsVersion\":\"2\",\"businessFields\":[{\"extensionPointId\":"
                + "\"tab_container$navigation_tab\",\"extensionBindings\":[" + bindings + "]}]}}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Draws the window for a second of frames (layouts run, the drawer's scroller settles). */
    private static void frames(View window) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static int[] center(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** A little left of the view's middle. */
    private static int[] past(View view) {
        int[] at = center(view);
        return new int[]{at[0] - 8, at[1]};
    }

    /** The grid row of the drawer that shows the text. */
    private static View row(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps 完成 and waits for the navigator to leave edit mode after the server's answer to save number n. */
    private static void finish(HomeActivity home, NavigatorView navigator, List<String> saved, int n) throws InterruptedException {
        MainWindow.tap(home, home.getString(R.string.finish));
        for (int i = 0; i < 100 && (saved.size() < n || navigator.getMode() == NavigatorMode.EDIT); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The drawer grid's rows, by the id of each row's tab (null for the add row and the divider, which is last). */
    private static List<String> rows(RecyclerView grid) {
        List<String> rows = new ArrayList<>();
        for (NavigatorAdapterItem row : ((NavigatorAdapter) grid.getAdapter()).getItems()) {
            rows.add(row.getNavigatorItem() == null ? null : row.getNavigatorItem().getItem().getId());
        }
        return rows;
    }

    private static View divider(RecyclerView grid) {
        for (int i = 0; ; i++) {
            if (grid.getChildViewHolder(grid.getChildAt(i)).getItemViewType() == 2) {
                return grid.getChildAt(i);
            }
        }
    }

    /** A finger put down at from, moved to to in steps and lifted (its first move, still at from, starts the grid's drag). */
    private static void drag(View window, int[] from, int[] to, int steps) {
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        for (int i = 0; i <= steps; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * i / steps, from[1] + (to[1] - from[1]) * i / steps, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + steps * 16 + 16, MotionEvent.ACTION_UP, to[0], to[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void checkHome(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(home.isFinishing());
        NavigatorView navigator = home.findViewById(R.id.navigator);
        List<String> tabs = new ArrayList<>();
        for (NavigatorItem item : navigator.getFixedNavigatorItemList()) {
            tabs.add(item.getId());
        }
        assertEquals("conversationList", tabs.get(0));
        assertTrue(tabs.toString(), tabs.contains("work"));
        assertTrue(tabs.toString(), tabs.contains("contact"));
        assertTrue(tabs.toString(), tabs.contains("mine"));
        assertEquals(tabs.size(), navigator.getFixedLayout().getAdapter().getItemCount());
        CombinedNavigatorItem messages = ((NavigatorFixedAdapter) navigator.getFixedLayout().getAdapter()).getItems().get(0);
        assertNotNull(messages.getIconDrawable());

        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(String.valueOf(shown), shown instanceof MessageFragment);
        assertTrue(shown.isAdded());
    }
}
