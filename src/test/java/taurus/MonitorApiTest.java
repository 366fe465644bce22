/*
 * Telemetry JS API: writeException from a page becomes a failEvent monitor item for the trace
 * service, with the page's params and error code; a call without an event is refused with code "2".
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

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
public class MonitorApiTest {

    private final List<Object> items = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();

    private boolean call(String api, String params) {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.register(CertService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CertService.class}, (proxy, method, args) -> {
                    if ("logItem".equals(method.getName())) {
                        items.add(args[0]);
                    }
                    return null;
                }));
        ApiRequest2 request = new ApiRequest2.Builder().setParams(JSONObject.parseObject(params)).build();
        return new MonitorApi().process(api, request, new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                answers.add("ok " + result);
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                answers.add(errorCode + " " + errorMessage);
            }
        });
    }

    @Test
    public void writeExceptionLogsAFailEvent() {
        assertTrue(call("writeException",
                "{\"module\":\"im\",\"event\":\"send\",\"errorCode\":\"E1\",\"params\":{\"n\":3}}"));
        assertEquals("ok {}", answers.get(0));
        MonitorEvent event = (MonitorEvent) items.get(0);
        assertEquals("im", event.module);
        assertEquals("send", event.event);
        assertEquals("failEvent", event.eventType);
        assertEquals("monitor", event.monitorType);
        assertEquals("3", event.extra.get("n"));
        assertEquals("E1", event.extra.get("error_code"));
    }

    @Test
    public void missingEventIsRefused() {
        assertTrue(call("writeException", "{\"module\":\"im\"}"));
        assertEquals("2 " + RuntimeEnvironment.getApplication().getString(R.string.js_api_response_params_invalid),
                answers.get(0));
        assertTrue(items.isEmpty());
    }
}
