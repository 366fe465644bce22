/*
 * Meetings home tabs: the calls home page shows the meetings home above its tab bar; the
 * dial pad tab opens the dial pad page (TeleConfHomeFragmentActivity with the dial panel) for the
 * conversation the home was opened for, and the settings tab opens the settings page, whose entry
 * to the call settings shows its word.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.teleconf.fragment.TeleConfVideoHomeFragment;
import com.alibaba.android.teleconf.fragment.TeleDialPanelFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.CSpaceApplication;
import taurus.R;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleConfHomeV2ActivityTest {

    @Test
    public void dialPadAndSettingsTabsOpenTheirPages() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        new CSpaceApplication(app, false);
        Intent open = new Intent(app, TeleConfHomeV2Activity.class).putExtra("conversation_id", "cid-7");
        TeleConfHomeV2Activity home = Robolectric.buildActivity(TeleConfHomeV2Activity.class, open).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_conf_home_container) instanceof TeleConfVideoHomeFragment);

        ViewGroup tabs = home.findViewById(R.id.ll_conf_home_tabs);
        assertEquals(3, tabs.getChildCount());
        TextView dialPadTitle = tabs.getChildAt(1).findViewById(R.id.tab_title);
        assertEquals(app.getString(R.string.dt_conference_dial_pad), dialPadTitle.getText().toString());
        tabs.getChildAt(1).performClick();
        Intent dialPad = shadowOf(home).getNextStartedActivity();
        assertEquals(TeleConfHomeFragmentActivity.class.getName(), dialPad.getComponent().getClassName());
        assertEquals("cid-7", dialPad.getStringExtra("conversation_id"));
        TeleConfHomeFragmentActivity page = Robolectric.buildActivity(TeleConfHomeFragmentActivity.class, dialPad).setup().get();
        assertEquals(app.getString(R.string.dt_conference_dial_pad), page.getTitle().toString());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fl_conf_home_container) instanceof TeleDialPanelFragment);

        tabs.getChildAt(2).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(TeleConfHomeFragmentActivity.SettingsTab.class,
                settings.getSerializableExtra("tele_conf_fragment_provider"));
        TeleConfHomeFragmentActivity settingsPage = Robolectric.buildActivity(TeleConfHomeFragmentActivity.class, settings).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView more = settingsPage.findViewById(R.id.setting_more);
        assertEquals(app.getString(R.string.dt_conference_setting), more.getText().toString());
    }
}
