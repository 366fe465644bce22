/*
 * Badges: at start the app asks the message box for the unread counts of its apps; the count
 * the server gives for an app reaches that app's navigator tab and the app icon's launcher badge,
 * and MsgNotifyManager answers it afterwards.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AppUnreadCountLaunchTaskTest {

    @Test
    public void unreadCountReachesTabAndIconBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        final EnvConfig env = (EnvConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvConfig.class}, (proxy, method, args) ->
                        method.getReturnType() == String.class ? "https://gw.test" : null);
        ServiceLocator2.register(ConfigService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigService.class}, (proxy, method, args) -> {
                    if ("getEnvConfig".equals(method.getName())) {
                        return env;
                    }
                    return method.getReturnType() == boolean.class ? args[args.length - 1] : null;
                }));
        final List<NetworkRequest> sent = new CopyOnWriteArrayList<>();
        // The message box server: three unread in the todo app.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if ("send".equals(method.getName())) {
                        sent.add((NetworkRequest) args[0]);
                        ApiResponse2<String> response = new ApiResponse2<>("[{\"msgAppCode\":\"todo\",\"unreadCount\":3}]");
                        response.setSuccess(true);
                        return response;
                    }
                    return null;
                }));
        AppNavigatorProcessor tab = new AppNavigatorProcessor(new NavigatorProcessorModel("work", "todo", "app", "Todo",
                null, null, null, false, true, false, false, new java.util.HashMap<>()));
        final List<Integer> tabBadges = new CopyOnWriteArrayList<>();
        tab.setListener(tabBadges::add);

        new AppUnreadCountLaunchTask().execute();
        for (int i = 0; i < 500 && tabBadges.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("/oneNotification/msgBox/queryPlatformBadge", sent.get(0).getPath());
        assertEquals("[3]", tabBadges.toString());
        assertEquals(3, MsgNotifyManager.INSTANCE.getUnreadCount("todo"));
        Intent badge = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
                badge = intent;
            }
        }
        assertNotNull(badge);
        assertEquals(3, badge.getIntExtra("badge_count", -1));
        tab.onDestroy();
    }
}
