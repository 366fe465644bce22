/*
 * In-meeting screen: while a video meeting is on, opening the meeting page without an action
 * (as VideoConfNavigator reopens the current session) brings up the running page for the
 * engine's session, which stays open and fills its content host with the layout of the
 * meeting's display mode.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running;

import static taurus.TestSupport.endMeeting;
import static taurus.TestSupport.startMeeting;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.teleconf.mozi.activity.TeleVideoConfActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.AppResources;
import taurus.CollaborativeController;
import taurus.CollaborativeManagerImpl;
import taurus.R;
import taurus.ServiceLocator2;
import taurus.SessionTeleSettings;
import taurus.TestApplication;
import taurus.TeleSettings;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleVideoConfRunningV3FragmentTest {

    @After
    public void tearDown() throws Exception {
        endMeeting();
        TeleSettings.sessionProvider = null;
        CollaborativeController.managerFactory = null;
    }

    @Test
    public void ongoingMeetingReopensOnTheRunningPageWithItsLayout() throws Exception {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        // The signed-in user, 501.
        ServiceLocator2.register(UserEngineInterface.class, new UserEngineInterface() {
            @Override
            public long getCurrentUid() {
                return 501L;
            }

            @Override
            public String getCurrentNick() {
                return "Me";
            }
        });
        ServiceLocator2.register(ContactInterface.class, new ContactInterface$$Impl());
        // As TeleConfMoziHelper.registerServices does at engine start: the running page's auto-hide
        // controller reads the session's settings and collaborative manager.
        TeleSettings.sessionProvider = SessionTeleSettings::obtain;
        CollaborativeController.managerFactory = CollaborativeManagerImpl::new;
        startMeeting();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleVideoConfActivity.class);

        TeleVideoConfActivity page = Robolectric.buildActivity(TeleVideoConfActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = page.getSupportFragmentManager().findFragmentById(AppResources.ViewIds.tele_video_fragment_host);
        assertTrue(shown instanceof TeleVideoConfRunningV3Fragment);
        // Without the engine's session the running page would close the activity.
        assertFalse(page.isFinishing());
        assertNotNull(shown.getChildFragmentManager().findFragmentById(R.id.conf_content_fragment_host));
    }
}
