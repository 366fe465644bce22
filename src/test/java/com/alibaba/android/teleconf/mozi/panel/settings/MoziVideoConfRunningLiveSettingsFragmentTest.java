/*
 * Live streaming, starting a live from the meeting's live panel: in a running meeting the
 * live sheet (shown in the control fragment's child fragment manager) lists the live settings; a
 * start without the service agreement asks for it first and starts nothing; once the agreement is
 * accepted, start tells the running screen that the live starts (its LiveStartListener, which shows
 * the countdown) and the sheet closes. The topic row follows a title edited while the sheet shows
 * and lets go of it once the sheet is closed (its attach/detach hooks, run from the sheet's resume
 * and pause).
 */
package com.alibaba.android.teleconf.mozi.panel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.mozisdk.conf.IConfSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import taurus.LiveManager;
import taurus.R;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MoziVideoConfRunningLiveSettingsFragmentTest {

    /** In the control fragment's place: the sheet is shown in its child fragment manager. */
    public static class ControlHost extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.endMeeting();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void agree(Dialog dialog) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    @Test
    public void startAsksForTheAgreementThenStartsTheLive() throws Exception {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        IConfSession session = TestSupport.startMeeting();
        LiveManager live = LiveManager.getLiveManager(session);
        List<String> started = new ArrayList<>();
        // As the running screen does: it counts down when the live starts.
        live.addLiveListener(() -> started.add("live started"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ControlHost host = new ControlHost();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();

        MoziVideoConfRunningLiveContainerFragment sheet = new MoziVideoConfRunningLiveContainerFragment();
        sheet.show(host.getChildFragmentManager(), "live");
        idle();
        View start = sheet.getDialog().findViewById(R.id.tele_conf_live_control);
        assertNotNull(start);
        assertTrue(start.isShown());

        start.performClick();
        idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull(agreement);
        assertTrue(started.isEmpty());
        agree(agreement);
        idle();
        assertTrue(live.getPendingStart());

        start.performClick();
        idle();
        assertEquals(List.of("live started"), started);
        assertFalse(sheet.isAdded());
    }

    @Test
    public void topicRowFollowsTheTitleOnlyWhileShown() throws Exception {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        IConfSession session = TestSupport.startMeeting();
        LiveManager live = LiveManager.getLiveManager(session);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ControlHost host = new ControlHost();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        MoziVideoConfRunningLiveContainerFragment sheet = new MoziVideoConfRunningLiveContainerFragment();
        sheet.show(host.getChildFragmentManager(), "live");
        idle();
        TextView topic = sheet.getDialog().findViewById(R.id.hint);
        assertNotNull(topic);

        live.setLiveTitle("Q3 review");
        assertEquals("Q3 review", topic.getText().toString());

        sheet.dismiss();
        idle();
        live.setLiveTitle("Q4 plan");
        assertEquals("Q3 review", topic.getText().toString());
    }

    @Test
    public void theLivePanelOpenedAsTheMeetingEndsCloses() throws Exception {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        TestSupport.startMeeting();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ControlHost host = new ControlHost();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        // The meeting ends just as the user taps the live button.
        TestSupport.endMeeting();

        MoziVideoConfRunningLiveContainerFragment sheet = new MoziVideoConfRunningLiveContainerFragment();
        sheet.show(host.getChildFragmentManager(), "live");
        idle();
        // The user closes the panel.
        sheet.dismiss();
        idle();
        assertFalse(sheet.isAdded());
    }
}
