/*
 * Move to meeting-room device: opened as the to-room dialog opens it, with the running
 * meeting's session bundle, the page shows the detecting step (ripple on, join button off until a
 * room is found) and closes itself once the meeting ends. The sonic engine is built one second after
 * detection starts and needs the tmsonic native library, which this host lacks (TmSonicClient.create
 * then gives null, as it is written to), so the test stays within that second.
 */
package com.alibaba.android.teleconf.mozi.activity;

import static taurus.TestSupport.endMeeting;
import static taurus.TestSupport.startMeeting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.fragment.TransDeviceDetectingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import taurus.AppResources4;
import taurus.ConfUtils3;
import taurus.R;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TransConfToRoomsActivityTest {

    @After
    public void tearDown() throws Exception {
        endMeeting();
    }

    @Test
    public void runningMeetingShowsDetectingStepAndEndingItClosesThePage() throws Exception {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        IConfSession session = startMeeting();
        // As ConfToRoomDialog starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransConfToRoomsActivity.class)
                .putExtras(ConfUtils3.createSessionBundle(session));
        // The clock is not advanced: the sonic engine (native) is built one second after start. The
        // ripple's endless animation would move the clock frame by frame, so frames wait for it.
        ShadowChoreographer.setPaused(true);
        TransConfToRoomsActivity page = Robolectric.buildActivity(TransConfToRoomsActivity.class, intent).setup().get();

        Fragment step = page.getSupportFragmentManager().findFragmentById(AppResources4.id.trans_device_layout_container);
        assertTrue(step instanceof TransDeviceDetectingFragment);
        View view = step.getView();
        assertFalse(view.findViewById(R.id.dt_conf_trans_device_btn).isEnabled());
        assertEquals(View.VISIBLE, view.findViewById(R.id.dt_conf_trans_device_animation).getVisibility());
        assertFalse(page.isFinishing());

        session.hangUp();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
    }
}
