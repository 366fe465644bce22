/*
 * Exclusive SDK invoke: a page's exclusiveInvoke call, found in ApiRegistry (filled, as
 * WebActivator does, with the web module's built-in handlers) once the page is created, goes to the
 * extension bundles' JS bridge with the API and bundle the page names; an API that no installed bundle
 * offers comes back to the page as the bridge's error 1, also when the page names no bundle (the bridge
 * then looks through every bundle, and the monitor records the miss under no bundle).
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.core.ConfigActivator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ExternalJsApiServiceTest {

    @Test
    public void exclusiveInvokeReachesTheBundleBridge() {
        final Application app = RuntimeEnvironment.getApplication();
        // The app's plug-in context (CSpaceApplication in the app), here with no bundle bridges.
        TestSupport.newPlugInContext();
        // The config module, whose switches the web module's API auth reads when it is first made.
        TestSupport.setUpApplication(app);
        TestSupport.startConfigModule(new ConfigActivator());
        // The registry holds just the built-in handlers; what earlier tests left is put back after.
        TestSupport.onBuiltInJsApiPage(() -> {
            final List<String> answers = new ArrayList<>();
            JsApiHandler handler = ApiRegistry.findService("exclusiveInvoke");
            assertTrue(handler instanceof ExternalJsApiService);
            for (String args : new String[]{
                    "{\"api\":\"demo.unknown\",\"appId\":\"a1\",\"params\":{\"bundle_id\":\"b1\"}}",
                    "{\"api\":\"demo.unknown\",\"appId\":\"a1\",\"params\":{}}"}) {
                ApiRequest2 request = new ApiRequest2.Builder()
                        .setContext(app)
                        .setArgs(JSONObject.parseObject(args))
                        .build();
                assertTrue(handler.process("exclusiveInvoke", request, TestSupport.answers(answers)));
            }

            assertEquals("[fail 1, fail 1]", answers.toString());
        });
    }
}
