/*
 * Scan JS API (J19): scan opens the scanner screen for a result with the requested code type, and
 * answers the page with the scanned text once the scanner returns it, or with a failure when no
 * scanner screen can start.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ScanApiTest {

    @Test
    public void scannedTextGoesBackToThePage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The scanner screen as the manifest declares it.
        ComponentName scanner = new ComponentName(page.getPackageName(), "taurus.ScannerScreen");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter(UrlRouter2.ACTION_SCAN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(scanner, filter);
        // The web container keeps the page's activity-result listener.
        final List<ActivityResultCallback> listeners = new ArrayList<>();
        ServiceLocator.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TaurusWebContainer.class}, (proxy, method, args) -> {
                    if ("registerResultListener".equals(method.getName())) {
                        listeners.add((ActivityResultCallback) args[0]);
                    }
                    return null;
                }));
        final List<String> answers = new ArrayList<>();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(page)
                .setParams(JSONObject.parseObject("{\"type\":\"qrCode\"}")).build();

        assertTrue(new ScanApi().process("scan", request, new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                answers.add(result.getString("text"));
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                answers.add("fail " + errorCode);
            }
        }));

        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(UrlRouter2.ACTION_SCAN, started.intent.getAction());
        assertEquals(1, started.intent.getIntExtra(UrlRouter2.KEY_SCAN_TYPE, 0));
        String resultKey = started.intent.getStringExtra(UrlRouter2.KEY_RESULT);
        listeners.get(0).onGetResult(started.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(resultKey, "https://gov.example.test/join?g=1"));
        assertEquals("[https://gov.example.test/join?g=1]", answers.toString());
    }

    @Test
    public void pageHearsAFailureWhenNoScannerScreenCanStart() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TaurusWebContainer.class}, (proxy, method, args) -> null));
        final List<String> answers = new ArrayList<>();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(page)
                .setParams(JSONObject.parseObject("{\"type\":\"barCode\"}")).build();

        assertTrue(new ScanApi().process("scan", request, new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                answers.add("success");
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                answers.add("fail " + errorCode);
            }
        }));

        assertEquals("[fail 3]", answers.toString());
    }
}
