/*
 * Custom login extension: with a customer's login extension configured in the login slot,
 * the CUSTOM login type hands the flow to the extension; the credential it returns (an OAuth2
 * authorization code) goes to the account server, and the server's refusal reaches the extension
 * with the server's own code and message, while nobody is signed in and home is not opened.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.android.dingtalk.openapi.account.extensionpoint.EpCustomLogin;
import com.alibaba.bee.DBManager;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CustomLoginMethodTest {

    private final List<String> failures = new ArrayList<>();
    private final List<NetworkRequest> sent = new ArrayList<>();

    /** The customer's extension: its own flow yields an OAuth2 authorization code. */
    private final EpCustomLogin corpLogin = new EpCustomLogin() {
        @Override
        public void login(Context context, LoginCallback callback) {
            Map<String, String> params = new HashMap<>();
            params.put("protocol", "OAuth2");
            params.put("clientId", "corp-client");
            params.put("idp", "corp-idp");
            params.put("authCode", "code-42");
            callback.onNext(context, params);
        }

        @Override
        public void onLoginFailed(String code, String msg) {
            failures.add(code);
            failures.add(msg);
        }
    };

    @Test
    public void refusedCredentialReachesTheExtension() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        Router.init(app);
        DBManager.getInstance().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The app's configs and plug-ins, where the login container's custom slot names the
        // extension, as a customer's config does.
        ExtensionDescriptorRegistry registry = new ExtensionDescriptorRegistry();
        HashMap<String, Object> slots = new HashMap<>();
        slots.put("login_custom", "$corp_login");
        Map<String, RawConfig> configs = new HashMap<>(registry.getRawConfigs());
        configs.put("account_login", new ExtensionDescriptor("account_login", "account_login", slots));
        configs.put("corp_login", new ExtensionDescriptor("corp_login", "corp_custom_login", null));
        Map<String, PluginDefinition> plugins = new HashMap<>(registry.getPlugins());
        plugins.put("corp_custom_login", new PluginDefinition(() -> corpLogin, "corp_custom_login",
                PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        new PluginManager2(registry.getFunctionNames(), plugins);
        new ConfigManager3(configs).load();
        // The account client, and the account server behind it (a stand-in): it refuses the code.
        ServiceLocator2.register(ConfigService.class, new ConfigServiceImpl());
        ServiceLocator2.register(AccountLoginService.class, new AccountApiImpl());
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if (!"send".equals(method.getName())) {
                        return null;
                    }
                    sent.add((NetworkRequest) args[0]);
                    return new ApiResponse2<>(new ErrorInfo("240121", "authorization code expired"));
                }));
        Activity loginPage = Robolectric.buildActivity(Activity.class).setup().get();

        new CustomLoginMethod().start(loginPage, new Bundle(), 0);
        for (int i = 0; i < 500 && failures.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        NetworkRequest request = sent.get(0);
        assertEquals("/rpc/oauth2/authorization_by_code.json", request.getPath());
        assertEquals("corp-client", request.getParams().get("client_id"));
        assertEquals("corp-idp", request.getParams().get("idp_entity_id"));
        assertEquals("code-42", request.getParams().get("code"));
        assertEquals(Arrays.asList("240121", "authorization code expired"), failures);
        assertNull(shadowOf(loginPage).getNextStartedActivity());
    }
}
