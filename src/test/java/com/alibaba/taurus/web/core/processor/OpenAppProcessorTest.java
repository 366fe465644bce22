/*
 * Open a tiny app from a link (R3): an intent from outside the app with an "/action/open_tiny_app" link
 * is taken by OpenAppProcessor, which hands the link to the light-app service (LightAppServiceImpl, as
 * WebActivator registers it); the service opens the named app through the runtime's navigator, so
 * MiniappRuntime starts the launch of that app (its launch trace is registered). This build has no UC
 * core, so the runtime then opens the container's error page in the web container. The runtime's
 * switches are read through the config module, as in RuntimeNavigatorMiniAppTest.
 */
package com.alibaba.taurus.web.core.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.impls.IMInterfaceImpl;
import com.alibaba.android.portal.PortalInterface;
import com.alibaba.android.rimet.exclusive.ExclusiveInterface;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.bee.DBManager;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;
import com.alibaba.lightapp.runtime.miniapp.MiniappRuntime;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppLaunchPathStatusManager;
import com.alibaba.taurus.config.core.ConfigActivator;
import com.alibaba.taurus.config.core.db.ConfigEntity;
import com.alibaba.taurus.lightapp.LightAppServiceImpl;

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
import taurus.AppContextHolder;
import taurus.BaseApplication;
import taurus.ConfigCacheManager;
import taurus.ConfigManager2;
import taurus.LightAppService2;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OpenAppProcessorTest {

    private static final String APP_ID = "5000000077";

    private final ConfigActivator config = new ConfigActivator();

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
        AppContext.init(application);
        DBManager.getInstance().init(application);
        config.start(null);
        try {
            Field reader = ConfigManager2.class.getDeclaredField("gaeaConfig");
            reader.setAccessible(true);
            reader.set(ConfigManager2.Companion.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // the runtime's features on; links go straight to the runtime (no app-link or immerse container)
        ConfigCacheManager.getInstance().getObserver("app").onChanged(Arrays.asList(
                setting("feature_disable_android", "false"),
                setting("ga_6315x_app_link_android", "false"),
                setting("immerse_container_v2_android", "false"),
                setting("ga_6515x_immerse_full_screen_android", "false"),
                setting("ga_6515x_immerse_miniapp_new_gray_android", "false")));
        ServiceLocator2.register(LightAppRuntimeReverseInterface.class, new LightAppRuntimeReverseInterfaceImpl());
        // as WebActivator registers it
        ServiceLocator2.register(LightAppService2.class, new LightAppServiceImpl());
    }

    @After
    public void tearDown() {
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(AppStateTracker.getInstance());
        ConfigCacheManager.getInstance().getObserver("app").onChanged(Arrays.asList(
                setting("feature_disable_android", "true")));
        config.stop();
    }

    @Test
    public void tinyAppLinkOpensTheNamedApp() {
        // the link carries no page: the service opens from the top page the app tracks
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(AppStateTracker.getInstance());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("dingtalk://dingtalkclient/action/open_tiny_app?appId=" + APP_ID + "&page=pages%2Findex%2Findex"));
        final Boolean[] handled = new Boolean[1];

        assertTrue(OpenAppProcessor.INSTANCE.canHandle(host, link));
        OpenAppProcessor.INSTANCE.handle(host, link, result -> handled[0] = result);

        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            started = shadowOf(host).getNextStartedActivity();
            if (started == null) {
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            sleep();
        }
        assertEquals(Boolean.TRUE, handled[0]);
        assertNotNull("the runtime started the launch of the named app",
                MiniAppLaunchPathStatusManager.getInstance().getUniqueTraceId(APP_ID));
        assertNotNull("the navigator opens a page", started);
        assertTrue(started.getStringExtra("url").startsWith(MiniappRuntime.OPEN_MINI_CORE_INIT_ERROR_URL));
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
