/*
 * Open a mini-app (R3): an applink https://applink.dingtalk.com/action/open_mini_app handed to RuntimeNavigator
 * is parsed by AppLinkUtil (type 0 = a personal mini-app) into the client's open_mini_app link, which the
 * navigator hands to MiniappRuntime; the runtime parses the app id and checks the web core the mini-app
 * container runs on. This build has no UC core (the web engine stand-in reports the system core), so the
 * runtime answers 409 and the navigator opens the container's error page in the web container instead of the
 * mini-app. The runtime's switches are read through the config module: app links and the immerse container
 * on, the global "features disabled" switch off. An immersive panel (R4) asked for the same mini-app hears
 * that the container made no mini-app page, instead of waiting for one.
 */
package com.alibaba.lightapp.runtime.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.bee.DBManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.impls.IMInterfaceImpl;
import com.alibaba.android.portal.PortalInterface;
import com.alibaba.android.rimet.exclusive.ExclusiveInterface;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;
import com.alibaba.lightapp.runtime.immerse.IImmerseCtnrDelegate;
import com.alibaba.lightapp.runtime.fragment.ImmerseCtnrInstance;
import com.alibaba.lightapp.runtime.miniapp.MiniappRuntime;
import com.alibaba.taurus.config.core.ConfigActivator;
import com.alibaba.taurus.config.core.db.ConfigEntity;
import com.alibaba.wukong.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import taurus.AppContext;
import taurus.AppContext2;
import taurus.ConfigCacheManager;
import taurus.ConfigManager2;
import taurus.AppContextHolder;
import taurus.BaseApplication;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class RuntimeNavigatorMiniAppTest {

    private final ConfigActivator config = new ConfigActivator();

    @After
    public void tearDown() {
        // the config cache outlives the test: give the switches back their defaults
        ConfigCacheManager.getInstance().getObserver("app").onChanged(Arrays.asList(
                setting("feature_disable_android", "true"),
                setting("ga_6315x_app_link_android", "false"),
                setting("ga_6525x_applink_opt_android", "false"),
                setting("immerse_container_v2_android", "false"),
                setting("ga_6515x_immerse_full_screen_android", "false"),
                setting("ga_6515x_immerse_miniapp_new_gray_android", "false")));
        config.stop();
    }

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        AppContext2.init(application, null);
        BaseApplication app = new BaseApplication();
        app.setApplication(application);
        AppContextHolder.getInstance().set(app);
        ServiceLocator2.setApplication(application);
        // module interfaces with no module behind them: the base classes, as ServiceLocator.getInterface hands out
        ServiceLocator2.register(ExclusiveInterface.class, new ExclusiveInterface());
        ServiceLocator2.register(ContactInterface.class, new ContactInterface());
        ServiceLocator2.register(IMInterface.class, new IMInterfaceImpl());
        ServiceLocator2.register(PortalInterface.class, new PortalInterface());
        ServiceLocator2.register(WEDocInterface.class, new WEDocInterface());
        ServiceLocator2.register(OAInterface.class, new OAInterface());
        ServiceLocator2.register(DingInterface.class, new DingInterface());
        ServiceLocator2.register(TelConfInterface.class, new TelConfInterface());
        ServiceLocator2.register(RealmInterface.class, new RealmInterface());
        // the runtime's switches are read through the config module (ConfigActivator): switches are on
        AppContext.init(application);
        DBManager.getInstance().init(application);
        config.start(null);
        // the app's Gaea config reader is made once per process and picks its source then; an earlier test may
        // have made it outside the main process's context: let this app make its own
        try {
            Field reader = ConfigManager2.class.getDeclaredField("gaeaConfig");
            reader.setAccessible(true);
            reader.set(ConfigManager2.Companion.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ConfigCacheManager.getInstance().getObserver("app").onChanged(Arrays.asList(
                setting("feature_disable_android", "false"),
                // app links are handled by the runtime, open_mini_app links (immerse container) included
                setting("ga_6315x_app_link_android", "true"),
                setting("ga_6525x_applink_opt_android", "true"),
                setting("immerse_container_v2_android", "true"),
                setting("ga_6515x_immerse_full_screen_android", "true"),
                setting("ga_6515x_immerse_miniapp_new_gray_android", "true")));
        ServiceLocator2.register(LightAppRuntimeReverseInterface.class, new LightAppRuntimeReverseInterfaceImpl());
    }

    @Test
    public void miniAppApplinkWithoutTheUcCoreOpensTheErrorPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://applink.dingtalk.com/action/open_mini_app?miniAppId=5000000002"
                + "&type=0&page=pages%2Findex%2Findex");

        RuntimeNavigator.open(host, bundle);

        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            started = shadowOf(host).getNextStartedActivity();
            if (started == null) {
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            sleep();
        }
        assertNotNull("the navigator opens a page", started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(MiniappRuntime.OPEN_MINI_CORE_INIT_ERROR_URL, started.getStringExtra("url"));
    }

    @Test
    public void immersePanelHearsThatNoMiniAppPageWasMade() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://applink.dingtalk.com/action/open_mini_app?miniAppId=5000000002"
                + "&type=0&page=pages%2Findex%2Findex");
        final String[] failure = new String[1];
        // a release build: the gray app-auth page is off, so the panel asks the container straight away
        int mode = Doraemon.getRunningMode();
        Doraemon.setRunningMode(Doraemon.MODE_RELEASE);
        ImmerseCtnrInstance.newInstanceAsync(host, bundle, new Callback<IImmerseCtnrDelegate>() {
            @Override
            public void onSuccess(IImmerseCtnrDelegate result) {
                failure[0] = "success";
            }

            @Override
            public void onException(String code, String reason) {
                failure[0] = reason;
            }

            @Override
            public void onProgress(IImmerseCtnrDelegate data, int progress) {
            }
        });

        for (int i = 0; i < 200 && failure[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        }
        Doraemon.setRunningMode(mode);
        assertEquals("MiniApp fragment not IImmerseContainer", failure[0]);
    }

    private static ConfigEntity setting(String key, String value) {
        ConfigEntity entity = new ConfigEntity();
        entity.setNamespace("app_config");
        entity.setKey(key);
        entity.setValue(value);
        return entity;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
