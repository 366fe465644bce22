/*
 * Create meeting: opened as startCreateConf opens it, with a create action for a video
 * meeting with one callee, the page's presenter prepares the meeting with the conference engine
 * from the action's title and callee, keeps the action's start source on the new session and
 * shows the meeting's running page while the call waits for the permissions.
 */
package com.alibaba.android.teleconf.mozi.activity;

import static taurus.TestSupport.endMeeting;
import static org.junit.Assert.assertEquals;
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
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.v3.conf.running.MoziVideoConfRunningFragment;
import com.alibaba.android.teleconf.mozi.v3.conf.running.TeleVideoConfRunningV3Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import taurus.AppResources;
import taurus.CollaborativeController;
import taurus.CollaborativeManagerImpl;
import taurus.AvatarService;
import taurus.BeanContext;
import taurus.ConfEngine;
import taurus.ServiceLocator2;
import taurus.SessionTeleSettings;
import taurus.TestApplication;
import taurus.TeleSettings;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleVideoConfActivityTest {

    @After
    public void tearDown() throws Exception {
        endMeeting();
        TeleSettings.sessionProvider = null;
        CollaborativeController.managerFactory = null;
    }

    @Test
    public void createActionPreparesTheMeetingAndShowsItsRunningPage() throws Exception {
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
        ConfEngine.getInstance().init(RuntimeEnvironment.getApplication());
        // As TeleConfMoziHelper.registerServices does at engine start: the running page's auto-hide
        // controller reads the session's settings and collaborative manager.
        TeleSettings.sessionProvider = SessionTeleSettings::obtain;
        CollaborativeController.managerFactory = CollaborativeManagerImpl::new;
        // As TeleConfMoziHelper.registerServices does at engine start.
        BeanContext.getInstance().register(AvatarService.class, new AvatarService() {
            @Override
            public String getUid() {
                return "1";
            }

            @Override
            public String getNick() {
                return "me";
            }

            @Override
            public String getMediaId() {
                return "";
            }
        });
        // As VideoConfNavigator builds a direct video call and startConfActivity wraps it.
        CreateConfIntent create = new CreateConfIntent();
        create.confType = ConfType.VideoConf.name();
        create.confTitle = "Design review";
        create.needPreCreate = false;
        create.startSource = "chat_title";
        create.calleeList = new LinkedList<>();
        create.calleeList.add(588002L);
        TeleConfIntentAction action = new TeleConfIntentAction();
        action.createConfIntent = create;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleVideoConfActivity.class)
                .putExtra("conf-action", action);

        TeleVideoConfActivity page = Robolectric.buildActivity(TeleVideoConfActivity.class, intent).setup().get();
        // The media client is built on a worker thread; its result comes back through the main looper.
        for (int i = 0; i < 50 && ConfEngine.getInstance().getCurrentSession() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();

        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        assertNotNull(session);
        assertEquals(ConfType.VideoConf, session.getConfInfo().getConfType());
        assertEquals("Design review", session.getConfInfo().getMeetingNo());
        List<String> members = new ArrayList<>();
        for (ConfMember member : session.filterMembers(null)) {
            members.add(member.getUid());
        }
        assertTrue(members.contains("588002"));
        assertEquals("chat_title", session.getStatistics().getValue("k_start_source"));
        Fragment shown = page.getSupportFragmentManager().findFragmentById(AppResources.ViewIds.tele_video_fragment_host);
        assertTrue(shown instanceof TeleVideoConfRunningV3Fragment || shown instanceof MoziVideoConfRunningFragment);
        assertFalse(page.isFinishing());
    }
}
