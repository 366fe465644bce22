/*
 * Remote config: app-level config delivered by the server (parsed and stored as the config
 * fetcher does) is what the config service answers for its key afterwards; a key the server did
 * not send keeps the caller's default; the start's config step (ConfigLaunchTask) sends the app-config request to the
 * environment's gateway.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.bee.DBManager;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.core.db.ConfigEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ConfigServiceImplTest {

    @Test
    public void deliveredConfigIsServed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        // The databases are opened from the app's context, as DbLaunchTask does at start.
        DBManager.getInstance().init(app);
        // No server answers the fetch the service starts (another test may have left its own fake server).
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> null));
        ConfigServiceImpl configService = new ConfigServiceImpl();

        JSONObject delivered = JSON.parseObject("{\"indexId\":7,\"namespaceList\":[{\"namespace\":\"app_config\","
                + "\"items\":[{\"key\":\"group_max_members\",\"val\":\"3000\",\"md5\":\"a1\"}]}]}");
        List<ConfigEntity> configs = ConfigUtils.parseConfig("app", delivered, false);
        ConfigUtils.saveConfigs(configs, "app", false);

        String value = "500";
        for (int i = 0; i < 100 && "500".equals(value); i++) {
            Thread.sleep(50);
            value = configService.getStringForKey("app_config", "group_max_members", "500");
        }
        assertEquals("3000", value);
        assertEquals("on", configService.getStringForKey("app_config", "not_delivered", "on"));
    }

    @Test
    public void anUpdateKeepsAnAppItemWhoseMd5OnlyMatchesTheTenantEntry() {
        ConfigCacheManager.getInstance().getOrCreateCache("tenant")
                .put(new ConfigEntity("tenant", "tenant_config", "shared_limit", "9", "m9"));
        JSONObject delivered = JSON.parseObject("{\"indexId\":100000,\"namespaceList\":[{\"namespace\":\"app_config\","
                + "\"items\":[{\"key\":\"shared_limit\",\"val\":\"9\",\"md5\":\"m9\"}]}]}");

        List<ConfigEntity> configs = ConfigUtils.parseConfig("app", delivered, true);
        ConfigCacheManager.getInstance().clearCache("tenant");

        assertEquals("app_config", configs.get(0).getNamespace());
        assertEquals("shared_limit", configs.get(0).getKey());
    }

    @Test
    public void theStartFetchesTheAppConfig() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        List<String> sent = new ArrayList<>();
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if (args != null && args.length > 0 && args[0] instanceof NetworkRequest) {
                        NetworkRequest request = (NetworkRequest) args[0];
                        sent.add(request.getBaseUrl() + request.getPath());
                    }
                    return null;
                }));

        // The launch's config step, on the main thread as LaunchManager runs it.
        new ConfigLaunchTask().run();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sent.toString(), sent.contains("http://localhost:8080/one-configuration/getAppConfig"));
    }
}
