/*
 * In-meeting screen, floating controls: the running page's auto-hide timer. With the meeting's
 * auto-hide setting on (its default), the controls are turned to full screen (hidden) once the
 * screen has been left alone for the configured delay (4.5 s); while a finger is on the screen they
 * stay. The page's root (TouchListeningFrameLayout) reports the touches, as in
 * TeleVideoConfRunningV3Fragment.onResume. When someone starts sharing a document (the
 * document portal's START push reaching the meeting's collaborative manager), the controls come
 * back and stay while the document is shared.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taurus.TestSupport.endMeeting;
import static taurus.TestSupport.startMeeting;

import android.os.Looper;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface$$Impl;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.CollaborativeInfoContent;
import com.alibaba.android.teleconf.mozi.v3.conf.running.TouchListeningFrameLayout;
import com.alibaba.android.teleconf.sdk.idl.model.FlashSharingCommonPushModel;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AutoHideControllerTest {

    private final List<Boolean> fullScreenRequests = new ArrayList<>();
    private IConfSession session;
    private TouchListeningFrameLayout root;

    @Before
    public void setUp() throws Exception {
        session = startMeeting();
        // As TeleConfMoziHelper.registerServices does at engine start.
        TeleSettings.sessionProvider = SessionTeleSettings::obtain;
        CollaborativeController.managerFactory = CollaborativeManagerImpl::new;
        root = new TouchListeningFrameLayout(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        endMeeting();
        TeleSettings.sessionProvider = null;
        CollaborativeController.managerFactory = null;
    }

    private AutoHideController startTimer() {
        AutoHideController controller = new AutoHideController(root, session, new Function1<Boolean, Void>() {
            @Override
            public Void invoke(Boolean fullScreen) {
                fullScreenRequests.add(fullScreen);
                return null;
            }
        });
        controller.register();
        return controller;
    }

    @Test
    public void controlsHideAfterTheScreenIsLeftAlone() {
        startTimer();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertTrue(fullScreenRequests.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of(true), fullScreenRequests);
    }

    @Test
    public void controlsStayWhileTheScreenIsTouched() {
        AutoHideController controller = startTimer();
        root.setTouching(true);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertTrue(fullScreenRequests.isEmpty());
        controller.unregister();
    }

    @Test
    public void controlsComeBackAndStayWhenADocumentIsShared() throws Exception {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        ServiceLocator2.register(UserEngineInterface.class, new UserEngineInterface$$Impl());
        // As TeleConfMoziHelper sets up at engine start.
        ToastProvider.setProvider(ConfToast.getInstance());
        startTimer();

        // Member 2046 starts sharing a link: the push that FlashSharingSyncHandler hands to ConfSdk.
        CollaborativeInfoContent content = new CollaborativeInfoContent();
        content.conferenceId = session.getLocalUserId();
        content.flashSharingId = "fs-1";
        content.sharerUid = "2046";
        content.currentContent = new CollaborativeInfoContent.Content();
        content.currentContent.type = "link";
        content.currentContent.linkInfo = new CollaborativeInfoContent.LinkInfo();
        content.currentContent.linkInfo.link = "https://docs.example/plan";
        FlashSharingCommonPushModel push = new FlashSharingCommonPushModel();
        push.eventNamespace = "flashSharingCollab";
        push.eventName = "START";
        push.conferenceId = session.getLocalUserId();
        push.content = JSON.toJSONString(content);
        ConfSdk.getInstance().dispatchEvent(ConfSdk.CODE_73000, push, 0, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(false), fullScreenRequests);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(List.of(false), fullScreenRequests);
    }
}
