/*
 * Cloud recording, choosing the recording layout: the host's cloud-record page heads its
 * list of layouts with the "录制布局" (recording layout) section title.
 */
package com.alibaba.android.teleconf.mozi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taurus.LoginManager;
import taurus.R;
import taurus.SessionTeleSettings;
import taurus.TeleSettings;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleConfCloudRecordFragmentTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.endMeeting();
        LoginManager.getInstance().logout();
        TeleSettings.sessionProvider = null;
    }

    @Test
    public void layoutListHasItsSectionTitle() throws Exception {
        TestSupport.signIn();
        // As TeleConfMoziHelper.registerServices does at engine start: the page reads the session's layout setting.
        TeleSettings.sessionProvider = SessionTeleSettings::obtain;
        TestSupport.startMeeting();
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TeleConfCloudRecordFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(viewWithText(page.findViewById(android.R.id.content), page.getString(R.string.dt_conf_cloud_record_setting_layout)));
    }

    @Test
    public void viewMadeAgainHasItsRowsOnceAndAWorkingClose() throws Exception {
        TestSupport.signIn();
        TeleSettings.sessionProvider = SessionTeleSettings::obtain;
        TestSupport.startMeeting();
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeleConfCloudRecordFragment fragment = new TeleConfCloudRecordFragment();
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // As on return from the back stack: the view is destroyed and made again, the fragment kept.
        page.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        page.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, countWithText(fragment.getView(), page.getString(R.string.dt_conf_cloud_record_setting_layout)));
        assertTrue(fragment.getView().findViewById(R.id.fl_conf_dialog_close).hasOnClickListeners());
    }

    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int countWithText(View view, String text) {
        int count = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countWithText(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return count;
    }
}
