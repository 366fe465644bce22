/*
 * Incoming meeting, on the app's own start with the user signed in at the main window: an
 * invitation that the conference push channel hands on reaches the engine, which opens the
 * meeting page on its incoming screen (accept, reject, the caller); accepting joins the meeting
 * through the server, which is absent here, so the page shows the end of the call. Below the
 * caller, 拒绝 and the video accept lie on the screen, and 拒绝 rejects the call and closes the
 * page. The captions page opens over the meeting page, and its switch turns captions on.
 */
package com.alibaba.android.teleconf.mozi.v3.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkui.widget.DtSwitchView;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher;
import com.alibaba.android.teleconf.mozi.biz.subtitle.control.TeleConfSubtitleControlFragment;
import com.alibaba.taurus.LauncherApplicationTest;
import com.alibaba.taurus.R;
import com.alibaba.taurus.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import taurus.ConfEngine;
import taurus.MainWindow;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
// The sandbox of LauncherApplicationTest: the app started here stays out of the shared one.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingInvitationTest {

    @After
    public void tearDown() {
        MainWindow.close();
    }

    @Test
    public void anInvitationRingsAndIsAccepted() throws Exception {
        FragmentActivity meeting = ring();
        assertTrue(meeting.getSupportFragmentManager().findFragmentById(R.id.tele_video_fragment_host)
                instanceof TeleVideoConfIncomingFragmentV3);
        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        assertNotNull(session);
        assertTrue(session.getState() == IConfSession.ConfState.Incoming);

        meeting.findViewById(R.id.conf_accept_btn).performClick();
        for (int i = 0; i < 50 && session.getState() != IConfSession.ConfState.Ended; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(meeting.getSupportFragmentManager().findFragmentById(R.id.tele_video_fragment_host)
                instanceof TeleVideoTalkEndPageFragment);
    }

    @Test
    public void theIncomingScreenShowsRejectAndAcceptAndRejectRejects() throws Exception {
        FragmentActivity meeting = ring();
        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        View screen = meeting.getWindow().getDecorView();
        // Below the caller's card, 拒绝 and the video accept lie on the screen.
        for (int control : new int[]{R.id.conf_reject_btn, R.id.conf_accept_btn, R.id.lyt_conf_video_accept}) {
            View shown = meeting.findViewById(control);
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            assertTrue(shown.isShown() && shown.getHeight() > 0 && at[1] + shown.getHeight() <= screen.getHeight());
        }

        meeting.findViewById(R.id.conf_reject_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IConfSession.ConfState.Ended, session.getState());
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void theCaptionsPageOpensOnTheMeetingPage() throws Exception {
        FragmentActivity meeting = ring();

        // As the meeting menu's captions entry (SubtitleMenu) opens it.
        TeleConfSubtitleControlFragment.Companion.showSubtitleControl(meeting.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        TeleConfSubtitleControlFragment captions = (TeleConfSubtitleControlFragment) meeting.getSupportFragmentManager()
                .findFragmentByTag(TeleConfSubtitleControlFragment.TAG);
        DtSwitchView subtitles = captions.requireView().findViewById(R.id.tg_conf_meeting_subtitle);
        assertFalse(subtitles.isChecked());
        subtitles.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(subtitles.isChecked());
    }

    /** The conference push channel hands on an invitation; answers the meeting page it opens. */
    private static FragmentActivity ring() throws Exception {
        HomeActivity home = MainWindow.open();
        while (shadowOf(home).getNextStartedActivity() != null) {
            continue;
        }

        ConfPushEvent.ConfInvitePushEvent invite = new ConfPushEvent.ConfInvitePushEvent();
        invite.confInfo = new MoziConfInfoModel();
        invite.confInfo.conferenceId = "conf-42";
        invite.confInfo.title = "Weekly";
        invite.inviter = "588002";
        invite.pushTime = System.currentTimeMillis();
        ConfPushEventDispatcher.getInstance().dispatchPushEvent(invite);

        return (FragmentActivity) MainWindow.page(TestSupport.nextStartedPage(home));
    }
}
