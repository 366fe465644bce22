/*
 * Meetings home: the meetings tab's home fragment, built from the app's plug-in registry as
 * the calls home screen opens it, shows the meeting entrances (start now first) and puts the record
 * list plug-in that its "recordFragment" slot names into its record container, with the tab's
 * arguments (the conversation it was opened for).
 */
package com.alibaba.android.teleconf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.CSpaceApplication;
import taurus.R;
import taurus.RecordView;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleConfVideoHomeFragmentTest {

    @Test
    public void homeShowsTheEntrancesAndTheRecordList() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        new CSpaceApplication(app, false);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        TeleConfVideoHomeFragment home = TeleConfVideoHomeFragment.newInstance("cid-1", null, false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();

        View entrance = home.getView().findViewById(R.id.record_conf_entrance_v2);
        assertEquals(View.VISIBLE, entrance.getVisibility());
        TextView firstEntry = entrance.findViewById(R.id.item_text);
        assertEquals(app.getString(R.string.dt_conf_home_start_conf_now), firstEntry.getText().toString());

        Fragment records = home.getChildFragmentManager().findFragmentById(R.id.video_home_record_container);
        assertNotNull(records);
        assertTrue(records instanceof RecordView);
        assertEquals("cid-1", records.getArguments().getString("conversation_id"));
    }
}
