/*
 * DinamicX cards and mini widgets: a card widget renders through the DinamicX engine that
 * DXEngineManager keeps for its page, with the four card events (links, send-out data, confirm,
 * JS calls) wired to the handler registered for that page; a link a card posts reaches the page's
 * handler until the page's engine is destroyed. The renderer and the JS engine are stand-ins that
 * hold no template and load no JavaScript: a card whose template the engine lacks reports a failed
 * render and shows nothing, and a mini widget's JS controller reports that the engine did not load
 * and answers a script with the error result "2".
 */
package com.alibaba.taurus.dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniwidget.jsi.WidgetJSIController;
import com.alibaba.wukong.Callback;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import taurus.DXEngineManager;
import taurus.DXEventHandler;
import taurus.EventKey;
import taurus.EventNames;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DXWidgetTest {

    @Test
    public void cardRendersThroughThePageEngineAndItsLinksReachThePage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.setUpApplication(page.getApplication());
        DXWidget widget = new DXWidget(page);

        JSONObject data = new JSONObject();
        data.put("title", "Weekly report");
        assertFalse("the engine holds no template to render", widget.render("report_card", 3, data));
        assertEquals(0, ((DXWidgetView) widget.getView()).getChildCount());

        DinamicXEngine engine = DXEngineManager.INSTANCE.getEngine(page);
        assertSame("one engine per page", engine, DXEngineManager.INSTANCE.getEngine(page));
        for (String event : new String[]{"dtOpenLink", "dtSendOutData", "dtConfirm", "dtCallJsFunc"}) {
            assertNotNull(event, engine.getEventHandler(EventNames.of(event)));
        }

        List<String> links = new ArrayList<>();
        DXEngineManager.INSTANCE.registerHandler(new EventKey(page),
                (name, event, args, runtimeContext) -> links.add(name + " " + args[0]));
        DXRuntimeContext runtime = new DXRuntimeContext(page, engine);
        runtime.setUserContext(new EventKey(page));
        DXEvent click = new DXEvent(EventNames.of("dtOpenLink"));
        ((DXEventHandler) engine.getEventHandler(EventNames.of("dtOpenLink")))
                .handleEvent(click, new Object[]{"https://example.org/report"}, runtime);
        assertEquals("[dtOpenLink https://example.org/report]", links.toString());

        DXEngineManager.INSTANCE.destroyEngine(page);
        assertNull("the destroyed engine dropped its handlers", engine.getEventHandler(EventNames.of("dtOpenLink")));
    }

    @Test
    public void miniWidgetScriptsAreRefusedWithoutAJsEngine() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WidgetJSIController controller = new WidgetJSIController("app1", "widget-test", page);
        CountDownLatch initDone = new CountDownLatch(1);
        AtomicReference<String> initError = new AtomicReference<>();
        controller.init("function format(d) { return d; }", null, "vo", null, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                initDone.countDown();
            }

            @Override
            public void onException(String code, String reason) {
                initError.set(code + " " + reason);
                initDone.countDown();
            }

            @Override
            public void onProgress(Void data, int progress) {
            }
        });
        assertTrue(initDone.await(5, TimeUnit.SECONDS));
        // "JSI so didn't load", or "JS Engine init fail" once the worker environment is set up
        assertTrue(initError.get(), initError.get().startsWith("-1 JS"));
        assertFalse(controller.hasInitJSEngine());

        CountDownLatch answered = new CountDownLatch(1);
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        SendToWorkerCallback callback = result -> {
            reply.set(result);
            answered.countDown();
        };
        controller.executeScript("format({})", "format.js", WidgetJSIController.Receiver.VO, callback);
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertEquals("2", reply.get().getString("result"));
        ShadowLooper.idleMainLooper();
    }
}
