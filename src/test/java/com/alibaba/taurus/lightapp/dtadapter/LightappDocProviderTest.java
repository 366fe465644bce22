/*
 * Online docs: the doc init route "/lightappdoc/dingtalk/init" gives the LightappDocProvider,
 * which on init hands the light app JS APIs (cloud space, chat, navigation, ...) to the web
 * container the doc pages run in, and attaches its attendance host push handler to the IM core. A
 * host push on the "oaHostPush" channel (a check-in result) finishes the checked-in plan and is
 * broadcast to the light apps as its domain, name and value.
 */
package com.alibaba.taurus.lightapp.dtadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.lightapp.runtime.idl.model.OAHostPushModel;
import com.alibaba.taurus.im.base.idl.BytesMsgModel;
import com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi.TaurusBizCspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.Codecs;
import taurus.ImCore;
import taurus.ItemListener;
import taurus.MpaasBootstrap;
import taurus.Router;
import taurus.ServiceLocator2;
import taurus.TaurusWebContainer;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LightappDocProviderTest {

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, java.util.function.BiConsumer<String, Object[]> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            calls.accept(method.getName(), args);
            return null;
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    public void docInitRegistersTheJsApisAndBroadcastsHostPushes() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        List<Object> apis = new ArrayList<>();
        Map<Object, Object> imListeners = new HashMap<>();
        ServiceLocator2.register(TaurusWebContainer.class, fake(TaurusWebContainer.class, (name, args) -> {
            if ("registerService".equals(name)) {
                apis.add(args[0]);
            }
        }));
        // the app runs on mPaaS, which registers the light app API classes itself
        ServiceLocator2.register(MpaasBootstrap.class, fake(MpaasBootstrap.class, (name, args) -> {
        }));
        ServiceLocator2.register(ImCore.class, fake(ImCore.class, (name, args) -> {
            if ("registerListener".equals(name)) {
                imListeners.put(args[0], args[1]);
            }
        }));

        Router.init(app);
        Object provider = Router.getInstance().build("/lightappdoc/dingtalk/init").navigation();
        assertTrue(provider instanceof LightappDocProvider);
        assertTrue(apis.stream().anyMatch(api -> api instanceof TaurusBizCspace));

        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.alibaba.lightapp.runtime.host_checkin_ACTION"));

        OAHostPushModel result = new OAHostPushModel();
        result.domain = "attendance";
        result.name = "checkin";
        result.value = "{\"planId\":77,\"code\":200,\"source\":0}";
        result.appIds = Collections.singletonList("app-1");
        BytesMsgModel push = new BytesMsgModel();
        push.bizChannel = "oaHostPush";
        push.payload = Codecs.getCodec("p").encode(result, false);
        ItemListener<BytesMsgModel> handler = (ItemListener<BytesMsgModel>) imListeners.get(BytesMsgModel.class);
        assertTrue(handler.accepts(push));
        handler.onItems(Collections.singletonList(push));

        // the broadcast is sent from the thread pool and delivered on the main thread
        for (int i = 0; i < 50 && received.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, received.size());
        assertEquals("attendance", received.get(0).getStringExtra("domain"));
        assertEquals("checkin", received.get(0).getStringExtra("name"));
        assertEquals(result.value, received.get(0).getStringExtra("value"));
    }
}
