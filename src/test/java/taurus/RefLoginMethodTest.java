/*
 * Account/password login, from the login launch: with no login type used before and no login
 * plug-in configured, LoginRouterManager picks the first configured type, REF, whose RefLoginMethod
 * opens the login screen and puts its account/password step there. The account and password typed
 * in go as a password grant to the oauth2 token endpoint; a refused password leaves the user on the
 * login screen with the server's message.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.bee.DBManager;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.R;
import com.alibaba.taurus.account.kit.login.account.AccountLoginFragment;
import com.alibaba.taurus.account.kit.login.model.LoginType;
import com.alibaba.taurus.activity.LoginActivity;
import com.alibaba.taurus.config.ConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class RefLoginMethodTest {

    @Test
    public void refusedPasswordKeepsTheUserOnTheLoginScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        DBManager.getInstance().init(app);
        ServiceLocator2.register(ConfigService.class, new ConfigServiceImpl());
        ServiceLocator2.register(AccountManager.class, new PreferenceAccountManager(app));
        ServiceLocator2.register(AccountLoginService.class, new AccountApiImpl());
        // The app's own configs and plug-ins: no custom or H5 login configured.
        ExtensionDescriptorRegistry registry = new ExtensionDescriptorRegistry();
        new PluginManager2(registry.getFunctionNames(), registry.getPlugins());
        new ConfigManager3(registry.getRawConfigs()).load();
        List<NetworkRequest> sent = new ArrayList<>();
        // The account server (a stand-in): refuses the password.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if (!"send".equals(method.getName())) {
                        return null;
                    }
                    sent.add((NetworkRequest) args[0]);
                    ErrorInfo error = new ErrorInfo();
                    error.errorCode = "11020";
                    error.errorMsg = "wrong account or password";
                    return new ApiResponse2<>(error);
                }));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        // REF is the first of the configured login types (login_type_list), so it is the one opened.
        assertEquals(LoginType.REF, LoginRouterManager.INSTANCE.getLoginTypes().get(0));
        LoginRouterManager.INSTANCE.launch(home);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment step = login.getSupportFragmentManager().findFragmentById(R.id.root);
        assertTrue(step instanceof AccountLoginFragment);

        ((EditText) step.getView().findViewById(R.id.login_account)).setText("zhang.san");
        ((EditText) step.getView().findViewById(R.id.login_password)).setText("wrong");
        step.getView().findViewById(R.id.login_submit).performClick();
        TextView message = step.getView().findViewById(R.id.login_message);
        for (int i = 0; i < 500 && message.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("/rpc/oauth2/access_token.json", sent.get(0).getPath());
        assertEquals("password", sent.get(0).getParams().get("grant_type"));
        assertEquals("zhang.san", sent.get(0).getParams().get("username"));
        assertEquals("wrong account or password", message.getText().toString());
        assertFalse(login.isFinishing());
    }
}
