/*
 * The disk's open API (cloud disk), as OpenApiManager gets it from the "disk_openapi_register"
 * register: a bundle's dingtalk.disk.canDownload call is answered from the entry's permissions on
 * the main thread.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.taurus.android.disk.openapi.external.model.CanDownloadObject;
import com.alibaba.taurus.disk.interfaze.model.DentryPermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DiskOpenApiTest {

    @Test
    public void canDownloadIsAnsweredFromTheEntrysPermissions() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        // The disk server: entry d1 of space s1 may be downloaded.
        ServiceLocator2.register(DiskService2.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DiskService2.class}, (proxy, method, args) -> {
                    if ("getDentryPermissions".equals(method.getName()) && "s1".equals(args[0]) && "d1".equals(args[1])) {
                        return new taurus.ApiResponse<>(Collections.singletonList(DentryPermission.DOWNLOAD));
                    }
                    return null;
                }));

        OpenApiModule module = new DiskOpenApiRegisterImpl().getOpenApis().get(0);
        assertTrue(module.isSupportApi("dingtalk.disk.canDownload", false));
        ApiRequest request = new ApiRequest();
        request.api = "dingtalk.disk.canDownload";
        request.params = new HashMap<>();
        request.params.put("spaceId", "s1");
        request.params.put("dentryId", "d1");
        List<String> answers = new ArrayList<>();
        module.process("bundle", request, new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse data) {
                answers.add("ok " + ((CanDownloadObject) data.result).canDownload);
            }

            @Override
            public void onException(String code, String message) {
                answers.add("fail " + code);
            }
        });
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[ok true]", answers.toString());
    }
}
