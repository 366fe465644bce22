/*
 * Cloud disk: the launch's disk task navigates "/disk/init", which starts DiskActivator: it
 * registers the disk service and offers its JS APIs to the web container, where a disk page's
 * canUploadFileToDisk call about a small local file is answered true, and an upload the page
 * started is stopped when the page closes.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.web.message.WebAppStatusChangeMessage;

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

    @Test
    public void closingTheDiskPageStopsItsUploads() throws Exception {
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
        // The file transfer service: keeps the upload session and records the sessions it is told to stop.
        List<SessionCallback2> sessions = new ArrayList<>();
        List<String> stopped = new ArrayList<>();
        ServiceLocator2.register(ConversationHelper.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConversationHelper.class}, (proxy, method, args) -> {
                    if ("registerSessionListener".equals(method.getName())) {
                        sessions.add((SessionCallback2) args[1]);
                    } else if ("mute".equals(method.getName())) {
                        stopped.add((String) args[0]);
                    }
                    return null;
                }));
        new DiskLaunchTask().execute();
        File file = File.createTempFile("disk", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes());
        }
        JSONObject params = new JSONObject();
        params.put("path", file.getAbsolutePath());
        services.get(0).process("uploadToDisk", new ApiRequest2.Builder().setParams(params)
                .setAppId(FileSizeUtils.APP_ID).build(), new JsApiCallback2() {
                    @Override
                    public void sendJsonResult(JSONObject result) {
                    }

                    @Override
                    public void sendError(String errorCode, String errorMessage) {
                    }
                });
        for (int i = 0; i < 200 && sessions.isEmpty(); i++) {
            Thread.sleep(10);
        }
        sessions.get(0).onError("upload-1");

        WebAppStatusChangeMessage closed = new WebAppStatusChangeMessage();
        closed.appId = FileSizeUtils.APP_ID;
        closed.status = "WebAppClose";
        ServiceLocator2.post(closed);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[upload-1]", stopped.toString());
    }
}
