/*
 * Title bar menu of the mini-app container: its mini-app info entry opens the about page
 * (MiniAppInfoActivity) of the running app, with the app's id from the page params.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.lightapp.runtime.miniapp.activity.MiniAppInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TitleBarMenuImplTest {

    @Test
    public void miniAppInfoEntryOpensTheAboutPageOfTheRunningApp() {
        Application application = RuntimeEnvironment.getApplication();
        AppContext.init(application);
        Bundle params = new Bundle();
        params.putString("appId", "2021000001");

        new TitleBarMenuImpl().toMiniAppInfoActivity(params);

        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(MiniAppInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2021000001", started.getStringExtra("appId"));
    }
}
