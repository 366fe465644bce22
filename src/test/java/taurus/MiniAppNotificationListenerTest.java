/*
 * Mini-app notifications: the web module's start (WebActivator, run by the launch's WebInitTask
 * after the IM core is up) listens on the IM core for system messages; a batch on the mini-app channel
 * fires one JS event, named by the newest message's eventType, into the web container; a later, older
 * batch is dropped. When the IM core comes up only after the web module, the listener is registered on
 * the IM launch's last phase's local "ImInitFinish" broadcast.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.core.ConfigActivator;
import com.alibaba.taurus.im.base.idl.SysMsgModel;
import com.alibaba.taurus.im.launch.ImPhase3Activator;
import com.alibaba.taurus.web.core.WebActivator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MiniAppNotificationListenerTest {

    private static SysMsgModel msg(String channel, long time, String payload) {
        SysMsgModel model = new SysMsgModel();
        model.bizChannel = channel;
        model.msgTime = time;
        model.payload = payload;
        return model;
    }

    @Before
    public void startConfigModule() {
        // The web module's start makes its API auth, which reads the config module's switches.
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        TestSupport.startConfigModule(new ConfigActivator());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newestMessageBecomesAJsEvent() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        // The IM core as the launch registers it before the web module starts; it keeps the listeners added to it.
        List<ItemListener<SysMsgModel>> imListeners = new ArrayList<>();
        ServiceLocator2.register(ImCore.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ImCore.class}, (proxy, method, args) -> {
                    if ("registerListener".equals(method.getName()) && args[0] == SysMsgModel.class) {
                        imListeners.add((ItemListener<SysMsgModel>) args[1]);
                    }
                    return null;
                }));
        Map<String, Object> params = new HashMap<>();
        params.put(WebActivator.APPLICATION, app);
        new WebActivator().start(params);
        assertEquals(1, imListeners.size());
        ItemListener<SysMsgModel> listener = imListeners.get(0);

        List<Object[]> fired = new ArrayList<>();
        ServiceLocator2.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TaurusWebContainer.class}, (proxy, method, args) -> {
                    if ("fireEvent".equals(method.getName())) {
                        fired.add(args);
                    }
                    return null;
                }));

        assertTrue(listener.accepts(msg("miniappNotification", 1, "{}")));
        assertFalse(listener.accepts(msg("work", 1, "{}")));

        listener.onItems(Arrays.asList(
                msg("miniappNotification", 90, "{\"eventType\":\"old\"}"),
                msg("miniappNotification", 130, "{\"eventType\":\"todoChanged\",\"id\":7}"),
                msg("miniappNotification", 110, "{\"eventType\":\"middle\"}")));
        listener.onItems(Arrays.asList(msg("miniappNotification", 100, "{\"eventType\":\"late\"}")));

        assertEquals(1, fired.size());
        assertEquals("todoChanged", fired.get(0)[1]);
        assertEquals(7, ((JSONObject) fired.get(0)[2]).getIntValue("id"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void imReadyAfterWebStartGetsTheListenerOnImInitFinish() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.unregister(ImCore.class);
        Map<String, Object> params = new HashMap<>();
        params.put(WebActivator.APPLICATION, app);
        new WebActivator().start(params);

        // The IM core comes up later; like the real one, it holds each listener once.
        List<ItemListener<SysMsgModel>> imListeners = new ArrayList<>();
        ServiceLocator2.register(ImCore.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ImCore.class}, (proxy, method, args) -> {
                    if ("registerListener".equals(method.getName()) && args[0] == SysMsgModel.class
                            && !imListeners.contains(args[1])) {
                        imListeners.add((ItemListener<SysMsgModel>) args[1]);
                    } else if ("unregisterListener".equals(method.getName()) && args[0] == SysMsgModel.class) {
                        imListeners.remove(args[1]);
                    }
                    return null;
                }));
        new ImPhase3Activator().start(new HashMap<>());
        shadowOf(Looper.getMainLooper()).idle();

        int miniApp = 0;
        for (ItemListener<SysMsgModel> listener : imListeners) {
            if (listener instanceof MiniAppNotificationListener) {
                miniApp++;
            }
        }
        assertEquals(1, miniApp);
    }
}
