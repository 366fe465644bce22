/*
 * IM engine start (phase 3): the config service, started before the IM core was up, waits for
 * the "ImInitFinish" broadcast; the last IM start phase sends it, and the config listeners are then
 * registered with the IM core (the IM core itself is the outside native engine, stood in for here).
 */
package com.alibaba.taurus.im.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.taurus.im.base.idl.ConfigModel;
import com.alibaba.taurus.im.base.idl.SysMsgModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taurus.AppContext2;
import taurus.ConfigServiceImpl;
import taurus.ImCore;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ImPhase3ActivatorTest {

    @Test
    public void configListenersReachTheImCoreOnceTheLastPhaseAnnouncesTheEnd() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        new ConfigServiceImpl();

        List<String> calls = new ArrayList<>();
        ImCore core = (ImCore) Proxy.newProxyInstance(ImCore.class.getClassLoader(), new Class<?>[]{ImCore.class},
                (proxy, method, args) -> {
                    // the web module's mini-app listener (SysMsgModel) also waits for the end when a
                    // test before this one started the web module: only the config module's count here
                    if (method.getName().equals("registerListener") && args[0] != SysMsgModel.class) {
                        calls.add("registerListener " + ((Class<?>) args[0]).getSimpleName());
                    } else if (method.getName().equals("addMessageListener")) {
                        calls.add("addMessageListener");
                    }
                    return null;
                });
        ServiceLocator2.registerService(ImCore.class, core);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, calls.size());

        new ImPhase3Activator().start(new HashMap<>());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, calls.size());
        assertEquals("registerListener " + ConfigModel.class.getSimpleName(), calls.get(0));
        assertEquals("addMessageListener", calls.get(1));
    }
}
