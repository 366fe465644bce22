/*
 * Chat map from the app's start: in a group chat of the signed-in user, a location that arrives opens the
 * location bundle's preview page, whose map fills the page and whose marker window names the place; its route
 * control offers the map app, and picking it opens the map app's route to the place. The app's start sets up
 * process-wide singletons: the graphics mode gives it the sandbox of the other start tests (LauncherApplicationTest).
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.taurus.LauncherApplicationTest;
import com.alibaba.taurus.R;
import com.alibaba.taurus.SignedInStart;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageBuilder;
import com.chat.location.bundle.ChatMapPreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatLocationTest {

    /** The pages the test opened, destroyed after it: they let go of their process-wide listeners. */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void tearDown() throws InterruptedException {
        for (ActivityController<?> page : pages) {
            page.destroy();
        }
        TestSupport.restoreGroup("cid$100");
        SignedInStart.stop();
    }

    private <T extends Activity> T open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        pages.add(controller);
        return controller.get();
    }

    @Test
    public void aReceivedLocationOpensItsPreviewAndTheMapAppsRoute() throws Exception {
        SignedInStart.start();
        ModularChatMsgActivityTest.Group group = new ModularChatMsgActivityTest.Group();
        ModularChatMsgActivityTest.serve(group);
        ModularChatMsgActivityTest.receive(group, IMEngine.getIMService(MessageBuilder.class)
                .buildGeoMessage("/sdcard/map.png", 30.27, 120.15, "West Lake"), 2L);
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = open(HomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        shadowOf(Looper.getMainLooper()).idle();
        ListView sessions = home.findViewById(R.id.session_list);
        int row = sessions.getHeaderViewsCount();
        sessions.performItemClick(null, row, row);
        ModularChatMsgActivity chat = open(ModularChatMsgActivity.class, shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = chat.findViewById(R.id.chat_msg_list);
        list.performItemClick(null, 0, 0);
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatMapPreviewActivity.class.getName(), preview.getComponent().getClassName());
        ChatMapPreviewActivity page = open(ChatMapPreviewActivity.class, preview);
        assertEquals("West Lake", String.valueOf(((TextView) page.findViewById(
                com.chat.location.bundle.R.id.win_location_text)).getText()));
        assertMapFillsThePage(page);

        // the map app is installed: the route control's choice opens its route to the place
        PackageInfo mapApp = new PackageInfo();
        mapApp.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(mapApp);
        page.findViewById(com.chat.location.bundle.R.id.win_map_router).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.chat.location.bundle.R.id.navi_text).performClick();
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertTrue(route.getDataString(), route.getDataString().startsWith("amapuri://route/plan/")
                && route.getDataString().contains("&dlat=30.27&dlon=120.15&dname=West%20Lake"));
        // the host gives no location fix, so the route names no start
        assertFalse(route.getDataString(), route.getDataString().contains("&sname="));
    }

    /** The map takes the page below its cancel button. */
    private static void assertMapFillsThePage(Activity page) {
        View map = page.findViewById(com.chat.location.bundle.R.id.pre_map_view);
        View content = page.findViewById(android.R.id.content);
        assertTrue(map.isShown() && map.getHeight() > content.getHeight() / 2 && map.getBottom() == content.getHeight());
    }
}
