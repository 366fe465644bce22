/*
 * Login gate (A4) on the launcher screen: with nobody signed in (a first start, no account data
 * yet), HomeActivity's blocking launch stage runs LoginCheckProcessor, registered as
 * LauncherApplication registers it; the gate opens the activation page and Home finishes without
 * building its navigator.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.taurus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import taurus.AppContext2;
import taurus.IntentProcessor;
import taurus.LoginCheckProcessor;
import taurus.PluginRegistry;
import taurus.Router;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class HomeActivityTest {

    private final IntentProcessor loginCheck = new LoginCheckProcessor();

    @Before
    public void start() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        Router.init(RuntimeEnvironment.getApplication());
        PluginRegistry.INSTANCE.register(IntentProcessor.class, loginCheck);
    }

    @After
    public void stop() {
        PluginRegistry.INSTANCE.unregister(IntentProcessor.class, loginCheck);
    }

    @Test
    public void withoutLoginHomeGoesToTheLoginGateAndFinishes() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        HomeActivity home = controller.get();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(home.findViewById(R.id.navigator));
        controller.destroy();
    }
}
