/*
 * Mute on join: the sheet's rows stay wired when its view is made again, so picking a row still
 * checks it.
 */
package com.alibaba.android.teleconf.mozi.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkui.grouplist.DtCommonListItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taurus.LoginManager;
import taurus.R;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleConfMemberMuteFragmentTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.endMeeting();
        LoginManager.getInstance().logout();
    }

    @Test
    public void viewMadeAgainStillChecksThePickedRow() throws Exception {
        TestSupport.signIn();
        TestSupport.startMeeting();
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeleConfMemberMuteFragment fragment = new TeleConfMemberMuteFragment();
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // As on return from the back stack: the view is destroyed and made again, the fragment kept.
        page.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        page.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();

        DtCommonListItemView open = fragment.getView().findViewById(R.id.tele_conf_mute_open);
        open.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(open.isSelectorChecked());
        assertTrue(fragment.getView().findViewById(R.id.fl_conf_dialog_close).hasOnClickListeners());
    }
}
