/*
 * In-meeting screen, the title bar: while the host's call to a member is still ringing, the
 * title's calling button shows (the member being called), as the meeting's calling members list
 * reports it.
 */
package com.alibaba.android.teleconf.mozi.panel.title;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.UserAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taurus.LoginManager;
import taurus.CallingMemberSession;
import taurus.R;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MoziVideoConfRunningTitleFragmentTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.endMeeting();
        LoginManager.getInstance().logout();
    }

    @Test
    public void titleShowsTheMemberBeingCalled() throws Exception {
        TestSupport.signIn();
        IConfSession session = TestSupport.startMeeting();
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MoziVideoConfRunningTitleFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The local user calls member 42, who has not answered yet.
        ConfMember called = new ConfMember.Builder(session).withUserId("42").withAgent(new UserAgent("42")).build();
        called.setAttendState(ConfMember.AttendState.Inviting);
        called.setCallerUserId(session.getSelf().getUid());
        CallingMemberSession.getInstance(session).onMemberAdd(called);
        shadowOf(Looper.getMainLooper()).idle();

        View callingButton = (View) page.findViewById(R.id.tv_calling_member_num).getParent();
        assertEquals(View.VISIBLE, callingButton.getVisibility());
    }
}
