/*
 * Privacy agreement gate (A2), issue 16's first screen: on a fresh install (agreement not accepted)
 * HomeActivity's blocking launch stage runs PrivacyAgreedProcessor, registered first as
 * LauncherApplication registers it, which opens the agreement screen and keeps Home waiting (the
 * login gate after it has not run: no activation page, Home not finishing).
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.activity.PrivacyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PrivacyAgreedProcessorTest {

    private final IntentProcessor privacy = new PrivacyAgreedProcessor();
    private final IntentProcessor loginCheck = new LoginCheckProcessor();

    @Before
    public void start() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        Router.init(RuntimeEnvironment.getApplication());
        PluginRegistry.INSTANCE.register(IntentProcessor.class, privacy);
        PluginRegistry.INSTANCE.register(IntentProcessor.class, loginCheck);
    }

    @After
    public void stop() {
        PluginRegistry.INSTANCE.unregister(IntentProcessor.class, privacy);
        PluginRegistry.INSTANCE.unregister(IntentProcessor.class, loginCheck);
    }

    @Test
    public void freshInstallShowsTheAgreementAndHomeWaits() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }
}
