/*
 * Screen share, the share tab: in a running meeting the control fragment opens the share tab
 * as a bottom sheet in its child fragment manager; "share screen" there, once the start notice is
 * confirmed, asks the system for the screen-capture permission with the request code whose result
 * ScreencastHelper.handleResult hands to the meeting's screencast, and the sheet closes.
 */
package com.alibaba.android.teleconf.mozi.panel.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.AppResources9;
import taurus.BaseInflatedView;
import taurus.ScreencastHelper;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MoziVideoConfShareTabFragmentTest {

    /** In the control fragment's place: hands its child views the meeting's init context. */
    public static class ControlHost extends Fragment implements BaseInflatedView.InitContextProvider {
        IConfSession session;
        final List<Integer> results = new ArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            results.add(requestCode);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public BaseInflatedView.InitContext getInitContext() {
            return new BaseInflatedView.InitContext(requireContext(), this, (ViewGroup) getView(),
                    getChildFragmentManager(), session, getView());
        }
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.endMeeting();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void shareScreenAsksForTheScreenCapture() throws Exception {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        IConfSession session = TestSupport.startMeeting();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ControlHost host = new ControlHost();
        host.session = session;
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();

        MoziVideoConfShareTabContainerFragment sheet = new MoziVideoConfShareTabContainerFragment();
        sheet.show(host.getChildFragmentManager(), "share_tab");
        idle();
        View shareScreen = sheet.getDialog().findViewById(AppResources9.Id.share_tab_bottom_sheet_share_screen);
        assertNotNull(shareScreen);
        shareScreen.performClick();
        idle();

        // The start notice: "I know" lets the share go ahead.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        if (notice instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();

        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(capture);
        MediaProjectionManager projection = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        assertTrue(capture.intent.filterEquals(projection.createScreenCaptureIntent()));
        assertFalse(sheet.isAdded());
        // The answer comes back to the control fragment under the code it hands to ScreencastHelper.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList(ScreencastHelper.REQUEST_CODE_SCREEN_CAPTURE), host.results);
    }
}
