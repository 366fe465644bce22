/*
 * VPN: once the sandbox bundle is started, its VPN extension reports the VPN as disconnected
 * (no session with the VPN gateway), a stop request ends the session and reports success, and a
 * start request whose credentials the host cannot fetch reports the failure; its VPN menu
 * (declared in the "setting" config's setting_items slot) is a row of the Me tab.
 */
package com.garsadex.sandbox.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.service.LogService;
import com.alibaba.android.dingtalk.extension.service.NativeApiService;
import com.alibaba.android.dingtalk.extension.service.NativeApiService$$Impl;
import com.alibaba.android.dingtalk.openapi.vpn.model.VpnState;
import com.alibaba.android.taurus.extension.service.TaurusLogService;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import taurus.AppContext2;
import taurus.BundleHandle;
import taurus.ConfigLaunchTask;
import taurus.ConfigManager3;
import taurus.ExtensionDescriptorRegistry;
import taurus.KeyValueStore2;
import taurus.MineProcessorFactory;
import taurus.NavigatorProcessorModel;
import taurus.PluginDefinition;
import taurus.PluginManager2;
import taurus.R;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;
import taurus.UserLookupService;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SFCustomVpnTest {

    @Test
    public void disconnectedVpnStopsCleanly() {
        final Application app = RuntimeEnvironment.getApplication();
        // The host's plug-in store with the log service that bundles get, registered as the app's
        // plug-in registry registers it (LogService -> open_logService -> taurusLogService).
        Map<Class<?>, String> names = new HashMap<>();
        names.put(LogService.class, "open_logService");
        Map<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("taurusLogService", new PluginDefinition(TaurusLogService::new, "taurusLogService",
                PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        final KeyValueStore2 store = new PluginManager2(names, plugins);
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        // The app's plug-in context (CSpaceApplication in the app) over that store.
        TestSupport.newPlugInContext(store);
        new MainBundle().onApplicationCreate(new BundleHandle(app, MainBundle.BUNDLE_ID));

        SFCustomVpn vpn = new SFCustomVpn();
        assertEquals(VpnState.DISCONNECT, vpn.getVpnState(app));

        final boolean[] stopped = new boolean[1];
        vpn.stopVpn(app, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                stopped[0] = result;
            }

            @Override
            public void onException(String code, String reason) {
                throw new AssertionError(code + " " + reason);
            }
        });
        assertTrue(stopped[0]);
    }

    @Test
    public void aStartRequestTheHostCannotServeReportsTheFailure() {
        final Application app = RuntimeEnvironment.getApplication();
        // The host's plug-in store with the log service and the native API service that bundles
        // get (NativeApiService -> open_nativeApiService), as the app's plug-in registry has them.
        Map<Class<?>, String> names = new HashMap<>();
        names.put(LogService.class, "open_logService");
        names.put(NativeApiService.class, "open_nativeApiService");
        Map<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("taurusLogService", new PluginDefinition(TaurusLogService::new, "taurusLogService",
                PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        plugins.put("open_nativeApiService", new PluginDefinition(NativeApiService$$Impl::new,
                "open_nativeApiService", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        final KeyValueStore2 store = new PluginManager2(names, plugins);
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        TestSupport.newPlugInContext(store);
        new MainBundle().onApplicationCreate(new BundleHandle(app, MainBundle.BUNDLE_ID));

        // No open API bridge answers the credential request, so the start fails.
        final String[] failure = new String[1];
        new SFCustomVpn().startVpn(app, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                throw new AssertionError("started");
            }

            @Override
            public void onException(String code, String reason) {
                failure[0] = code;
            }
        });
        assertNotNull(failure[0]);
    }

    @Test
    public void theMeTabShowsTheSandboxVpnRow() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        new ConfigLaunchTask().run();
        ServiceLocator2.register(UserLookupService.class, Proxy.newProxyInstance(
                UserLookupService.class.getClassLoader(), new Class<?>[]{UserLookupService.class},
                (proxy, method, args) -> null));
        // The app's plug-in registry entries of the log service and of the bundle's menu.
        Map<Class<?>, String> names = new HashMap<>();
        names.put(LogService.class, "open_logService");
        Map<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("taurusLogService", new PluginDefinition(TaurusLogService::new, "taurusLogService",
                PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        plugins.put("garsadex_setting_menu", new PluginDefinition(SFSettingMenu$$Impl::new,
                "garsadex_setting_menu", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        TestSupport.newPlugInContext(new PluginManager2(names, plugins));
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        new MainBundle().onApplicationCreate(new BundleHandle(app, MainBundle.BUNDLE_ID));

        Fragment mine = new MineProcessorFactory().create(new NavigatorProcessorModel("mine", "mine", "native",
                "Me", null, null, null, false, true, false, false, new HashMap<>())).createFragment();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();

        ViewGroup rows = mine.getView().findViewById(R.id.ll_setting_group);
        assertEquals(1, rows.getChildCount());
        assertEquals("VPN", ((CommonSettingItem) rows.getChildAt(0)).getTitle().toString());
    }
}
