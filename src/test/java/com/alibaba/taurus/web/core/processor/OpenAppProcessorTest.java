/*
 * Open a tiny app from a link: an intent from outside the app with an "/action/open_tiny_app" link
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

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.lightapp.runtime.miniapp.MiniappRuntime;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppLaunchPathStatusManager;
import com.alibaba.taurus.config.core.ConfigActivator;
import com.alibaba.taurus.lightapp.LightAppServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.LightAppService2;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OpenAppProcessorTest {

    private static final String APP_ID = "5000000077";

    private final ConfigActivator config = new ConfigActivator();

    @Before
    public void setUp() {
        // the runtime's features on; links go straight to the runtime (no app-link or immerse container)
        TestSupport.startLightAppRuntime(config,
                "feature_disable_android", "false",
                "ga_6315x_app_link_android", "false",
                "immerse_container_v2_android", "false",
                "ga_6515x_immerse_full_screen_android", "false",
                "ga_6515x_immerse_miniapp_new_gray_android", "false");
        // as WebActivator registers it
        ServiceLocator2.register(LightAppService2.class, new LightAppServiceImpl());
    }

    @After
    public void tearDown() {
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(AppStateTracker.getInstance());
        TestSupport.setAppSwitches("feature_disable_android", "true");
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

        Intent started = TestSupport.nextStartedPage(host);
        assertEquals(Boolean.TRUE, handled[0]);
        assertNotNull("the runtime started the launch of the named app",
                MiniAppLaunchPathStatusManager.getInstance().getUniqueTraceId(APP_ID));
        assertNotNull("the navigator opens a page", started);
        assertTrue(started.getStringExtra("url").startsWith(MiniappRuntime.OPEN_MINI_CORE_INIT_ERROR_URL));
    }
}
