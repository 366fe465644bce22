/*
 * Cold start (A1) and the login gate (A4): the account step of the launch tasks. AccountLaunchTask
 * starts the account activators, which register the services the login check and the login
 * screens look up: TokenProvider (no one is signed in on a fresh install), AccountManager,
 * AccountService and the LoginLauncher that opens the login screen.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.dinggov.bundle.account.AccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AccountLaunchTaskTest {

    @Test
    public void accountTaskRegistersTheAccountServices() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        // The config task runs before the account task at launch; the account client reads its hosts.
        new ConfigLaunchTask().run();

        new AccountLaunchTask().run();

        TokenProvider tokens = ServiceLocator2.getService(TokenProvider.class);
        assertTrue(tokens instanceof SessionTokenProvider);
        assertFalse(tokens.isLoggedIn());
        assertTrue(ServiceLocator2.getService(AccountService.class) instanceof AccountServiceImpl);
        assertTrue(ServiceLocator2.getService(LoginLauncher.class) instanceof AccountRouterImpl);

        AccountConfig config = new AccountConfig("login");
        config.userScoped = false;
        GrayDatabase store = ServiceLocator2.getService(AccountManager.class).getStorage(config);
        store.put("latest_login_type", "REF");
        assertEquals("REF", ServiceLocator2.getService(AccountManager.class).getStorage(config).get("latest_login_type", null));
    }
}
