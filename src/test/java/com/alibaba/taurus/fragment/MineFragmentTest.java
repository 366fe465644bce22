/*
 * Me tab (T1): the Me tab lists the setting rows, and tapping the common-settings row opens the
 * common settings page through its route.
 */
package com.alibaba.taurus.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.taurus.config.core.ConfigActivator;
import com.alibaba.taurus.user.kit.activator.UserActivator;
import com.alibaba.taurus.user.kit.activity.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import taurus.AppContext2;
import taurus.AppResources13;
import taurus.NetworkClient;
import taurus.Router;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MineFragmentTest {

    @Test
    public void theCommonRowOpensTheCommonSettingsPage() {
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        Router.init(RuntimeEnvironment.getApplication());
        new ConfigActivator().start(null);
        new UserActivator().start(null);
        // The gateway, which the staff query of the business card reaches; it does not answer here.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> null));
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment mine = new MineFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();

        mine.getView().findViewById(AppResources13.id.account_common).performClick();

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), opened.getComponent().getClassName());
    }
}
