/*
 * Call pages opened by link: the call side opens its pages through the navigator's
 * links, which the manifest routes to the pages. The ongoing-call notification's action reopens the
 * calling page of the 1:1 call (the calling_now link CallLauncher also opens a new call with), and
 * the calls entry opens the calls home (the conference list link).
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alibaba.android.teleconf.impls.TelConfInterfaceImpl;
import com.alibaba.android.teleconf.service.VoIPCallActionReceiver;
import com.alibaba.doraemon.Doraemon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.ConferenceState;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CallPageLinksTest {

    private static String pageOf(Intent link) {
        assertNotNull(link);
        ResolveInfo page = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        return page == null ? null : page.activityInfo.name;
    }

    @Test
    public void callLinksOpenTheirPages() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        Doraemon.setContext(app);

        new VoIPCallActionReceiver().onReceive(app, new Intent());
        Intent calling = shadowOf(app).getNextStartedActivity();
        assertEquals("conf_talker", calling.getStringExtra("message"));
        assertEquals(TeleConfWaitingActivity.class.getName(), pageOf(calling));
        // The reopened call is the notification's; no call screen runs in this test.
        ConferenceState.getInstance().setActive(false);

        new TelConfInterfaceImpl().navToConfHomePage(app, null);
        assertEquals(TeleConfHomeActivity.class.getName(), pageOf(shadowOf(app).getNextStartedActivity()));
    }
}
