/*
 * The native open API bridge: a synchronous call reaches the module that declares the API as
 * synchronous only after the calling bundle's authorisation is checked, as an asynchronous call
 * does; an authorised bundle gets the module's answer, one without permission is refused with
 * code 7 and the module never runs.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OpenApiBridge2Test {

    private static final String API = "test.sync.echo";

    @Test
    public void syncCallRunsOnlyForAnAuthorisedBundle() throws Exception {
        final int[] runs = new int[1];
        OpenApiManager manager = new OpenApiManager();
        manager.getOpenApis().add(new OpenApiModule() {
            @Override
            public void init() {
                addApi(new OpenApi(API, true));
            }

            @Override
            public void process(String bundleId, ApiRequest request, ApiCallback<ApiResponse> callback) {
            }

            @Override
            public ApiResponse process(String bundleId, ApiRequest request) {
                runs[0]++;
                return new ApiResponse("done");
            }
        });
        OpenApiBridge2 bridge = new OpenApiBridge2();
        bridge.manager = manager;
        Field checker = OpenApiBridge2.class.getDeclaredField("authChecker");
        checker.setAccessible(true);
        // bundle_1 holds the permission for the API, bundle_2 does not
        checker.set(bridge, new ApiAuthProvider() {
            @Override
            public void initialize() {
            }

            @Override
            public void queryAuthInfo(String bundleId, List<String> apiNames, ApiCallback<List<ApiAuthInfo>> callback) {
                callback.onSuccess(Collections.singletonList(new ApiAuthInfo(API, "bundle_1".equals(bundleId))));
            }
        });
        ApiRequest request = new ApiRequest();
        request.api = API;

        ApiResponse allowed = bridge.invokeSync("bundle_1", request);
        assertEquals(ApiResponse.Type.SUCCESS, allowed.type);
        assertEquals("done", allowed.getString());

        ApiResponse refused = bridge.invokeSync("bundle_2", request);
        assertEquals(ApiResponse.Type.ERROR, refused.type);
        assertEquals(7, refused.code);
        assertEquals(1, runs[0]);
    }
}
