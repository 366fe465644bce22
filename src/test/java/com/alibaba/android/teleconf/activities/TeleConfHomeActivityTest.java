/*
 * Call home & records: the calls home entry, opened by a link that names the tab, hands its
 * extras and that tab id on to the calls home page and closes; the call-records entry opens the
 * same page on the records tab.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.AppContext2;
import taurus.AppContextHolder;
import taurus.BaseApplication;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleConfHomeActivityTest {

    @Before
    public void setUp() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
    }

    @Test
    public void entriesOpenTheCallsHomeOnTheirTab() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), TeleConfHomeActivity.class)
                .setData(Uri.parse("https://qr.teleconf.example/conference/home.html?tabId=1"))
                .putExtra("conversation_id", "cid-3");
        Activity entry = Robolectric.buildActivity(TeleConfHomeActivity.class, link).setup().get();

        assertTrue(entry.isFinishing());
        Intent home = shadowOf(entry).getNextStartedActivity();
        assertEquals(TeleConfHomeV2Activity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("tabId", -1));
        assertEquals("cid-3", home.getStringExtra("conversation_id"));

        Activity records = Robolectric.buildActivity(TeleVideoConfRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeleVideoConfRecordActivity.class)).setup().get();
        assertTrue(records.isFinishing());
        Intent recordsHome = shadowOf(records).getNextStartedActivity();
        assertEquals(TeleConfHomeV2Activity.class.getName(), recordsHome.getComponent().getClassName());
        assertEquals(2, recordsHome.getIntExtra("k_conf_home_tab_id", -1));
    }
}
