/*
 * Login gate, a user who has signed in before but is signed out now: with the account
 * services the launch registers (AccountLaunchTask: no session token, the login launcher
 * AccountRouterImpl), HomeActivity's blocking stage runs LoginCheckProcessor, which sends the user
 * through the login launcher to the login screen (not to the activation page of a first start);
 * Home finishes without building its navigator.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.taurus.R;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AccountRouterImplTest {

    private final IntentProcessor loginCheck = new LoginCheckProcessor();

    @After
    public void stop() {
        PluginRegistry.INSTANCE.unregister(IntentProcessor.class, loginCheck);
    }

    @Test
    public void signedOutUserGoesToTheLoginScreenAndHomeFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        Router.init(app);
        new ConfigLaunchTask().run();
        new AccountLaunchTask().run();
        // The app's own configs and plug-ins: no custom or H5 login configured.
        ExtensionDescriptorRegistry registry = new ExtensionDescriptorRegistry();
        new PluginManager2(registry.getFunctionNames(), registry.getPlugins());
        new ConfigManager3(registry.getRawConfigs()).load();
        // Not a first start: the first login (and its password) was done before; the user signed out since.
        FirstLoginPwdHelper.clearFirstLoginFlag();
        LoginManager.getInstance().logout();
        PluginRegistry.INSTANCE.register(IntentProcessor.class, loginCheck);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        HomeActivity home = controller.get();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(home.findViewById(R.id.navigator));
        controller.destroy();
    }
}
