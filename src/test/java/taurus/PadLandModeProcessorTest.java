/*
 * Tablet landscape & preload: once the home screen is up, its post-launch stage
 * ("onlyOnCreate", run by IntentProcessManager with the processors LauncherApplication registers)
 * turns a tablet to free rotation the first time only, and fetches the work portal list into the
 * web cache when none is cached yet; the user's auto-landscape switch lets pages rotate as well.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;
import com.alibaba.taurus.web.kit.work.PortalListResultBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-land")
public class PadLandModeProcessorTest {

    private final IntentProcessor padLandMode = new PadLandModeProcessor();
    private final IntentProcessor preload = new PreloadProcessor();

    @After
    public void tearDown() {
        PluginRegistry.INSTANCE.unregister(IntentProcessor.class, padLandMode);
        PluginRegistry.INSTANCE.unregister(IntentProcessor.class, preload);
        ScreenUtils.notifyLandMode(false);
    }

    private static FragmentActivity runPostLaunchStage() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Posted like the activity's own start, so that the main queue goes idle afterwards.
        new Handler(Looper.getMainLooper()).post(() -> IntentProcessManager.INSTANCE.dispatch("onlyOnCreate",
                IntentProcessManager.INSTANCE.getPostLaunchPriorities(), home, new Intent(),
                (interrupt, finish, intent) -> kotlin.Unit.INSTANCE));
        ShadowLooper.idleMainLooper();
        return home;
    }

    @Test
    public void tabletTurnsToLandscapeOnceAndPortalsAreCached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.register(AccountManager.class, new PreferenceAccountManager(app));
        EnvConfig env = (EnvConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{EnvConfig.class},
                (proxy, method, args) -> method.getReturnType() == String.class ? "https://gw.test" : null);
        ServiceLocator2.register(ConfigService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigService.class}, (proxy, method, args) -> {
                    if ("getEnvConfig".equals(method.getName())) {
                        return env;
                    }
                    return method.getReturnType() == String.class ? args[args.length - 1] : null;
                }));
        // The work server: two portals.
        List<String> paths = new CopyOnWriteArrayList<>();
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if ("sendAsync".equals(method.getName())) {
                        paths.add(((NetworkRequest) args[0]).getPath());
                        PortalListResultBean result = new PortalListResultBean();
                        result.setPortals(Arrays.asList("gov", "town"));
                        @SuppressWarnings("unchecked")
                        ResultCallback<PortalListResultBean> callback = (ResultCallback<PortalListResultBean>) args[2];
                        callback.onSuccess(result);
                    }
                    return null;
                }));
        PluginRegistry.INSTANCE.register(IntentProcessor.class, padLandMode);
        PluginRegistry.INSTANCE.register(IntentProcessor.class, preload);

        FragmentActivity home = runPostLaunchStage();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_USER, home.getRequestedOrientation());
        assertTrue(ScreenUtils.shouldAutoRotate(app));
        PreferenceStore3 web = PreferenceStoreFactory.INSTANCE.getPreferences(app,
                LoginManager.getInstance().getUserId(), "taurusWeb", false);
        for (int i = 0; i < 500 && web.getString("CACHE_WORK_URL", "").isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("[\"gov\",\"town\"]", web.getString("CACHE_WORK_URL", ""));
        assertEquals(Arrays.asList("/govWork/portal/getPortalList"), paths);

        // The next launch leaves the orientation to the user's choice: the switch is made once.
        ScreenUtils.notifyLandMode(false);
        FragmentActivity next = runPostLaunchStage();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, next.getRequestedOrientation());
        assertFalse(ScreenUtils.shouldAutoRotate(app));

        // The user's auto-landscape switch of the common settings lets pages follow the rotation.
        ServiceLocator2.setApplication(app);
        ((PopupItemProvider.ClickableItem) new ConfigurableSettingItem().buildItem()).clickListener2.onClick(new View(next));
        assertTrue(ScreenUtils.shouldAutoRotate(app));
    }
}
