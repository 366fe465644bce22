/*
 * Home screen and navigator (A7): with the plug-in context the app's start builds
 * (CSpaceApplication, as LauncherApplication.attachBaseContext does) and the config launch task
 * run, HomeActivity's blocking stage lets the start go on and Home builds its navigator: the bar
 * shows the native tabs of the app's tab_container config (navigation_tab: messages, work,
 * contacts, mine, ...), each made into a processor by the tab factories and drawn with its tab
 * icon, and the first tab that has a page, the messages tab, has its page (the conversation list)
 * attached in the content frame and marked selected. Signed in (the app's own start), the open drawer's header
 * takes a tap on its edit label (the navigator goes into edit mode) and the closed drawer hides the label.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;
import com.alibaba.taurus.LauncherApplicationTest;
import com.alibaba.taurus.R;
import com.alibaba.taurus.SignedInStart;
import com.alibaba.taurus.home.navigator.adapter.NavigatorFixedAdapter;
import com.alibaba.taurus.home.navigator.itemview.NavigatorDrawerLayout;
import com.alibaba.taurus.home.navigator.itemview.NavigatorView;
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorMode;
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem;
import com.alibaba.taurus.im.fragment.MessageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import taurus.AppConfig;
import taurus.AppContext2;
import taurus.CombinedNavigatorItem;
import taurus.CSpaceApplication;
import taurus.ConfigLaunchTask;
import taurus.MainWindow;
import taurus.Router;
import taurus.ServiceLocator;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class HomeNavigatorTest {

    @Test
    public void homeShowsTheConfiguredTabsAndOpensTheMessageTab() {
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
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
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
