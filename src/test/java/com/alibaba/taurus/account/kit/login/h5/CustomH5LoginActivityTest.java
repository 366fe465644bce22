/*
 * SSO browser login, the screen: with a SAML2 identity provider configured in the login
 * container's H5 slot (as a customer's config does), CustomH5LoginActivity shows the SAML2 login
 * fragment, whose browser opens the provider's redirect page on the login server. When the page's
 * script hands the SAML response to the browser's bridge, it goes to the account server; a refused
 * assertion ends in the login-failed dialog with the server's message, and nobody is signed in.
 * The identity provider's page and the account server are outside this program: the test calls the
 * bridge as the page's script does, and a small fake answers for the server.
 */
package com.alibaba.taurus.account.kit.login.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.openapi.account.extensionpoint.EpH5Login;
import com.alibaba.bee.DBManager;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.account.kit.login.h5.saml2.Saml2H5LoginFragment;
import com.alibaba.taurus.config.ConfigService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ApiResponse2;
import taurus.AppContext2;
import taurus.ConfigManager3;
import taurus.ConfigServiceImpl;
import taurus.ErrorInfo;
import taurus.ExtensionDescriptor;
import taurus.ExtensionDescriptorRegistry;
import taurus.NetworkClient;
import taurus.PluginDefinition;
import taurus.PluginManager2;
import taurus.R;
import taurus.RawConfig;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CustomH5LoginActivityTest {

    /** The customer's login plug-in: a SAML2 identity provider, login required. */
    private final EpH5Login corpSaml = new EpH5Login() {
        @Override
        public boolean isLoginRequired() {
            return true;
        }

        @Override
        public H5LoginModel getLoginModel() {
            Saml2LoginModel model = new Saml2LoginModel();
            model.setEntityId("corp-idp");
            return model;
        }
    };

    /** The app's plug-in and config registries as they were before the test put its own in. */
    private PluginManager2 plugInsBefore;
    private ConfigManager3 configsBefore;

    @Before
    public void keepTheRegistries() {
        plugInsBefore = PluginManager2.getInstance7();
        configsBefore = ConfigManager3.getInstance();
    }

    @After
    public void restoreTheRegistries() throws Exception {
        // Both registries are process-wide: the next test gets the ones it would have had.
        setStatic(PluginManager2.class, "instance", plugInsBefore);
        setStatic(ConfigManager3.class, "current", configsBefore);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void providerPageOpensAndARefusedAssertionIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        DBManager.getInstance().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The app's configs and plug-ins, where the login container's H5 slot names the provider.
        ExtensionDescriptorRegistry registry = new ExtensionDescriptorRegistry();
        HashMap<String, Object> slots = new HashMap<>();
        slots.put("login_h5", "$corp_saml");
        Map<String, RawConfig> configs = new HashMap<>(registry.getRawConfigs());
        configs.put("account_login", new ExtensionDescriptor("account_login", "account_login", slots));
        configs.put("corp_saml", new ExtensionDescriptor("corp_saml", "corp_saml_login", null));
        Map<String, PluginDefinition> plugins = new HashMap<>(registry.getPlugins());
        plugins.put("corp_saml_login", new PluginDefinition(() -> corpSaml, "corp_saml_login",
                PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        new PluginManager2(registry.getFunctionNames(), plugins);
        new ConfigManager3(configs).load();
        ServiceLocator2.register(ConfigService.class, new ConfigServiceImpl());
        List<NetworkRequest> sent = new ArrayList<>();
        // The account server (a stand-in): refuses the SAML assertion.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if (!"send".equals(method.getName())) {
                        return null;
                    }
                    sent.add((NetworkRequest) args[0]);
                    return new ApiResponse2<>(new ErrorInfo("240130", "SAML assertion rejected"));
                }));

        CustomH5LoginActivity page = Robolectric.buildActivity(CustomH5LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment login = page.getSupportFragmentManager().findFragmentById(R.id.root);
        assertTrue(login instanceof Saml2H5LoginFragment);
        WebView browser = login.getView().findViewById(R.id.wb);
        assertTrue(shadowOf(browser).getLastLoadedUrl().endsWith("/idp/idpRedirect.do?IDP_ENTITY_ID=corp-idp"));

        // The provider's page posts its form back through the bridge the fragment added.
        Object bridge = shadowOf(browser).getJavascriptInterface("AjaxHandler");
        Method ajaxDone = bridge.getClass().getMethod("ajaxDone", String.class, String.class, String.class, String.class);
        ajaxDone.setAccessible(true);
        ajaxDone.invoke(bridge, "PHNhbWxwOlJlc3BvbnNlLz4=", "state-7", "", "");
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("/rpc/saml/authorization_saml_auth.json", sent.get(0).getPath());
        assertEquals("PHNhbWxwOlJlc3BvbnNlLz4=", sent.get(0).getParams().get("SAMLResponse"));
        assertEquals("state-7", sent.get(0).getParams().get("RelayState"));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(failed);
        assertEquals("SAML assertion rejected", shadowOf(failed).getMessage().toString());
    }
}
