/*
 * Ding start: the ding launch task reaches DingInitService through its route; once the
 * user is logged in (AppStateEvent 1) the ding module registers its inner service and hands the
 * ding pages' JS APIs (the detail/comment page's and biz.ding.post) to the web container, and not
 * before. Its URL rule sends the router's profile action path to the profile page.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.alibaba.taurus.ding.inter.DingInnerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DingInitServiceTest {

    private final List<String> apiNames = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Router.init(RuntimeEnvironment.getApplication());
        // Providers are created once per class loader; start from none, as the app does.
        Field providers = Router.class.getDeclaredField("providers");
        providers.setAccessible(true);
        ((Map<?, ?>) providers.get(Router.getInstance())).clear();
        ServiceLocator2.register(ImCore.class, fake(ImCore.class, null));
        // The web container: keeps the names of the JS APIs registered with it.
        ServiceLocator2.register(TaurusWebContainer.class, fake(TaurusWebContainer.class, args ->
                apiNames.addAll(((JsApiHandler) args[0]).getApiNameList())));
    }

    private interface Call {
        void run(Object[] args);
    }

    private <T> T fake(Class<T> type, Call onRegisterService) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type},
                (proxy, method, args) -> {
                    if ("registerService".equals(method.getName()) && onRegisterService != null) {
                        onRegisterService.run(args);
                    } else if ("hashCode".equals(method.getName())) {
                        return System.identityHashCode(proxy);
                    } else if ("equals".equals(method.getName())) {
                        return proxy == args[0];
                    }
                    return null;
                }));
    }

    @Test
    public void loginRegistersTheDingJsApis() {
        new DingLaunchTask().execute();
        assertTrue(apiNames.isEmpty());

        ServiceLocator2.post(new AppStateEvent(1));

        assertTrue(apiNames.toString(), apiNames.contains("loadDingDetail"));
        assertTrue(apiNames.contains("markDingAsRead"));
        assertTrue(apiNames.contains("biz.ding.post"));
        assertNotNull(ServiceLocator2.getService(DingInnerService.class));
    }

    @Test
    public void theRouterTakesTheProfileActionPathToTheProfilePage() {
        new DingLaunchTask().execute();

        assertEquals("/user/profile.html", Router.getInstance().build("/action/user/profile").getPath());
        Uri uri = Uri.parse("taurus://page/action/user/profile?staffId=7");
        assertEquals("taurus://page/user/profile.html?staffId=7",
                Router.getInstance().build(uri).getUri().toString());
    }
}
