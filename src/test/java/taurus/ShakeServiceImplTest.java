/*
 * Device JS API: startWatchShake listens to the page's accelerometer and, when a reading moves
 * by the page's sensitivity, fires onShake to the web container; after stopWatchShake a shake is
 * no longer heard.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ShakeServiceImplTest {

    private final List<String> events = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();
    private final ShakeServiceImpl service = new ShakeServiceImpl();
    private Activity page;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    private void call(String api, String params) {
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(page)
                .setParams(JSONObject.parseObject(params)).build();
        service.process(api, request, new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                answers.add("ok");
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                answers.add("fail " + errorCode);
            }
        });
    }

    private void shake(float... readings) {
        for (float reading : readings) {
            SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[]{reading, 0f, 0f}).build();
            sensors.sendSensorEventToListeners(event);
        }
    }

    private void openPage() {
        ServiceLocator2.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TaurusWebContainer.class}, (proxy, method, args) -> {
                    if ("fireEvent".equals(method.getName())) {
                        events.add((String) args[1]);
                    }
                    return null;
                }));
        page = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager manager = (SensorManager) page.getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(manager);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
    }

    @Test
    public void aShakeBeyondTheSensitivityFiresOnShake() {
        openPage();
        call("startWatchShake", "{\"sensitivity\":4,\"frequency\":100,\"callbackDelay\":1000}");
        assertEquals("[ok]", answers.toString());
        shake(1f, 2f);
        assertEquals("[]", events.toString());
        shake(9f);
        assertEquals("[onShake]", events.toString());
    }

    @Test
    public void noShakeIsHeardAfterStopWatch() {
        openPage();
        call("startWatchShake", "{\"sensitivity\":4}");
        call("stopWatchShake", "{}");
        assertEquals("[ok, ok]", answers.toString());
        shake(1f, 9f);
        assertEquals("[]", events.toString());
    }
}
