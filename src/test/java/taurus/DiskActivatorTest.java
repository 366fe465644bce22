/*
 * Cloud disk (F1): the launch's disk task navigates "/disk/init", which starts DiskActivator: it
 * registers the disk service and offers its JS APIs to the web container, where a disk page's
 * canUploadFileToDisk call about a small local file is answered true.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DiskActivatorTest {

    @Test
    public void diskInitOffersTheDiskJsApisToTheWebContainer() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        Router.init(RuntimeEnvironment.getApplication());
        List<JsApiHandler> services = new ArrayList<>();
        ServiceLocator2.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TaurusWebContainer.class}, (proxy, method, args) -> {
                    if ("registerService".equals(method.getName())) {
                        services.add((JsApiHandler) args[0]);
                    }
                    return null;
                }));

        new DiskLaunchTask().execute();

        assertTrue(ServiceLocator2.getService(DiskService2.class) instanceof DiskServiceImpl);
        assertEquals(1, services.size());
        File file = File.createTempFile("disk", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes());
        }
        JSONArray paths = new JSONArray();
        paths.add(file.getAbsolutePath());
        JSONObject params = new JSONObject();
        params.put("paths", paths);
        List<String> answers = new ArrayList<>();
        boolean taken = services.get(0).process("canUploadFileToDisk", new ApiRequest2.Builder().setParams(params).build(),
                new JsApiCallback2() {
                    @Override
                    public void sendJsonResult(JSONObject result) {
                        answers.add("ok " + result.get("result"));
                    }

                    @Override
                    public void sendError(String errorCode, String errorMessage) {
                        answers.add("fail " + errorCode);
                    }
                });

        assertTrue(taken);
        assertEquals("[ok true]", answers.toString());
    }
}
