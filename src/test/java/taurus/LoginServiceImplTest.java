/*
 * Sessions: refreshing the login token sends the stored refresh token to the oauth2 refresh
 * endpoint and keeps the new access and refresh tokens in the login state; a refused refresh
 * reports the server's error code and leaves the stored tokens as they were. The refresh token comes from the
 * session's provider that the account start registers, which the network layer also asks to refresh.
 * A session the network layer ends through that provider takes the user to the login screen.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.bundle.foundation.account.mozi.AccountMzActivator;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.TokenInfo;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LoginServiceImplTest {

    private final List<NetworkRequest> sent = new ArrayList<>();
    private Object answer;

    @Before
    public void setUp() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        TokenInfo stored = new TokenInfo();
        stored.accessToken = "old-access";
        stored.refreshToken = "old-refresh";
        LoginManager.getInstance().saveTokenInfo(stored);
        // The account session start registers the refresh token provider over the login state.
        new AccountMzActivator().start(null);
        // The server side: answers each blocking send with the prepared reply.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    sent.add((NetworkRequest) args[0]);
                    return "send".equals(method.getName()) ? answer : null;
                }));
    }

    @Test
    public void refreshKeepsTheNewTokens() {
        LoginResponse reply = new LoginResponse();
        reply.access_token = "new-access";
        reply.refresh_token = "new-refresh";
        reply.expires_in = 7200;
        answer = new ApiResponse2<>(reply);

        assertEquals(0, new LoginServiceImpl().refreshToken());

        assertEquals("/rpc/oauth2/refresh_token.json", sent.get(0).getPath());
        assertEquals("old-refresh", sent.get(0).getParams().get("refresh_token"));
        TokenInfo tokens = LoginManager.getInstance().getTokenInfo();
        assertEquals("new-access", tokens.accessToken);
        assertEquals("new-refresh", tokens.refreshToken);

        // The network layer's refresh of an expired token (gateway code 1207) goes the same way.
        ServiceLocator2.register(LoginService.class, new LoginServiceImpl());
        assertTrue(ServiceLocator2.getService(RefreshTokenProvider.class).refreshToken());
        assertEquals("new-refresh", sent.get(1).getParams().get("refresh_token"));
    }

    @Test
    public void refusedRefreshReportsTheServerCode() {
        ErrorInfo error = new ErrorInfo();
        error.code = "401";
        answer = new ApiResponse2<>(error);

        assertEquals(401, new LoginServiceImpl().refreshToken());
        assertEquals("old-access", LoginManager.getInstance().getTokenInfo().accessToken);
    }

    @Test
    public void aSessionTheServerEndsOpensTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator2.setApplication(app);
        Router.init(app);
        new ConfigLaunchTask().run();
        new AccountLaunchTask().run();
        ExtensionDescriptorRegistry registry = new ExtensionDescriptorRegistry();
        new PluginManager2(registry.getFunctionNames(), registry.getPlugins());
        new ConfigManager3(registry.getRawConfigs()).load();
        UserInfo user = new UserInfo();
        user.userId = "100";
        LoginManager.getInstance().saveUserInfo(user);

        // The gateway's answer to a token the server no longer takes (1206/1208/1220): the network
        // layer signs out through the session's provider.
        ServiceLocator2.getService(RefreshTokenProvider.class).logout();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLogoutInTheBackgroundOpensTheLoginScreenOnReturnAfterAQuickLeave() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator2.setApplication(app);
        Router.init(app);
        // The app's state tracker follows this app's pages from none started, as after its start.
        Field started = AppStateTracker.class.getDeclaredField("mStarted");
        started.setAccessible(true);
        started.setInt(AppStateTracker.getInstance(), 0);
        app.registerActivityLifecycleCallbacks(AppStateTracker.getInstance());
        new ConfigLaunchTask().run();
        new AccountLaunchTask().run();
        ExtensionDescriptorRegistry registry = new ExtensionDescriptorRegistry();
        new PluginManager2(registry.getFunctionNames(), registry.getPlugins());
        new ConfigManager3(registry.getRawConfigs()).load();
        UserInfo user = new UserInfo();
        user.userId = "100";
        LoginManager.getInstance().saveUserInfo(user);
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();

        // Signed out while the app is in the background.
        home.pause().stop();
        LoginManager.getInstance().logout();
        // Back, and away again before the login screen's second is up; then back to stay.
        home.restart().resume();
        home.pause().stop();
        home.restart().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
