/*
 * Choosing a file of the cloud disk (as sending from cloud space does): the disk navigator
 * opens the chooser page with a request code, and the page's completeOperation call under that
 * code hands the chosen files to the asker; once the asker is done, the page is answered. Saving a
 * chat file to the disk asks the disk service to choose the folder the same way.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.taurus.disk.core.DiskActivator;
import com.alibaba.taurus.disk.interfaze.model.BizSpaceDentry;
import com.alibaba.taurus.disk.interfaze.model.DiskFile;
import com.alibaba.taurus.disk.interfaze.model.FileServerSpaceDentry;
import com.alibaba.taurus.disk.interfaze.model.SelectType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CompleteOperationHandlerTest {

    @Test
    public void chosenFilesGoBackToTheAsker() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        final List<Bundle> opened = new ArrayList<>();
        ServiceLocator.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TaurusWebContainer.class}, (proxy, method, args) -> {
                    if ("openUrlWithParams".equals(method.getName())) {
                        opened.add((Bundle) args[1]);
                    }
                    return null;
                }));
        final List<DiskFile> chosen = new ArrayList<>();
        new DiskRouteImpl().listItems(new SelectOptions.SelectOptionsBuilder(SelectType.FILE).getOptions(),
                new DiskNavigator.ResultCallback<List<DiskFile>>() {
                    @Override
                    public void onResult(List<DiskFile> result, DiskNavigator.ErrorCallback errorCallback) {
                        chosen.addAll(result);
                        errorCallback.onCancel();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        String requestCode = Uri.parse("page://chooser?" + opened.get(0).getString("query")).getQueryParameter("requestCode");

        JSONObject file = new JSONObject();
        file.put("id", "d1");
        file.put("spaceId", "s1");
        file.put("name", "plan.docx");
        JSONArray files = new JSONArray();
        files.add(file);
        JSONObject choice = new JSONObject();
        choice.put("files", files);
        JSONObject params = new JSONObject();
        params.put("requestCode", requestCode);
        params.put("params", choice);
        final List<String> answers = new ArrayList<>();
        boolean taken = new DiskJsApiHandler().process("completeOperation", new ApiRequest2.Builder().setParams(params).build(),
                new JsApiCallback2() {
                    @Override
                    public void sendJsonResult(JSONObject result) {
                        answers.add("ok");
                    }

                    @Override
                    public void sendError(String errorCode, String errorMessage) {
                        answers.add("fail " + errorCode);
                    }
                });
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(taken);
        assertEquals(1, chosen.size());
        assertEquals("d1", chosen.get(0).getId());
        assertEquals("plan.docx", chosen.get(0).getName());
        assertEquals("[ok]", answers.toString());
    }

    @Test
    public void aCompleteOperationUnderNoPendingRequestCodeIsAnswered() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        JSONObject params = new JSONObject();
        params.put("requestCode", "no-such-request");
        params.put("params", new JSONObject());
        final List<String> answers = new ArrayList<>();
        new DiskJsApiHandler().process("completeOperation", new ApiRequest2.Builder().setParams(params).build(),
                new JsApiCallback2() {
                    @Override
                    public void sendJsonResult(JSONObject result) {
                        answers.add("ok");
                    }

                    @Override
                    public void sendError(String errorCode, String errorMessage) {
                        answers.add("fail " + errorCode);
                    }
                });

        assertEquals("[fail 2]", answers.toString());
    }

    @Test
    public void aFolderChosenToSaveAChatFileIntoAnswersTheChooserPage() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        final List<Bundle> opened = new ArrayList<>();
        ServiceLocator2.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TaurusWebContainer.class}, (proxy, method, args) -> {
                    if ("openUrlWithParams".equals(method.getName())) {
                        opened.add((Bundle) args[1]);
                    }
                    return null;
                }));
        // The disk module as "/disk/init" starts it.
        new DiskActivator().start(null);

        ServiceLocator2.getService(DiskService2.class).selectTarget(
                SpaceSourceHolder.Companion.create(BizSpaceDentry.asTarget("im", "conv1", "d1")));
        String requestCode = Uri.parse("page://chooser?" + opened.get(0).getString("query")).getQueryParameter("requestCode");
        JSONObject folder = new JSONObject();
        folder.put("spaceId", "s1");
        folder.put("dirId", "f1");
        JSONObject params = new JSONObject();
        params.put("requestCode", requestCode);
        params.put("params", folder);
        final List<String> answers = new ArrayList<>();
        new DiskJsApiHandler().process("completeOperation", new ApiRequest2.Builder().setParams(params).build(),
                new JsApiCallback2() {
                    @Override
                    public void sendJsonResult(JSONObject result) {
                        answers.add("ok");
                    }

                    @Override
                    public void sendError(String errorCode, String errorMessage) {
                        answers.add("fail " + errorCode);
                    }
                });
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[ok]", answers.toString());
    }

    @Test
    public void aChatFileSavedToTheDiskIsCopiedIntoTheChosenFolder() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        final List<Bundle> opened = new ArrayList<>();
        ServiceLocator2.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TaurusWebContainer.class}, (proxy, method, args) -> {
                    if ("openUrlWithParams".equals(method.getName())) {
                        opened.add((Bundle) args[1]);
                    }
                    return null;
                }));
        final List<NetworkRequest> sent = new CopyOnWriteArrayList<>();
        ServiceLocator.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if ("send".equals(method.getName())) {
                        sent.add((NetworkRequest) args[0]);
                        return new ApiResponse2<>(new DiskFile());
                    }
                    return null;
                }));
        new DiskActivator().start(null);

        // What the save-to-disk entry of a chat file message hands the disk service.
        ServiceLocator2.getService(DiskService2.class).selectSource(SpaceTarget.of(
                FileServerSpaceDentry.asSource("@media1", "plan.docx", 12L, EncryptMeta.buildNoEncryptMeta())));
        Uri page = Uri.parse("page://chooser?" + opened.get(0).getString("query"));
        JSONObject folder = new JSONObject();
        folder.put("spaceId", "s1");
        folder.put("dirId", "f1");
        JSONObject params = new JSONObject();
        params.put("requestCode", page.getQueryParameter("requestCode"));
        params.put("params", folder);
        new DiskJsApiHandler().process("completeOperation", new ApiRequest2.Builder().setParams(params).build(),
                new JsApiCallback2() {
                    @Override
                    public void sendJsonResult(JSONObject result) {
                    }

                    @Override
                    public void sendError(String errorCode, String errorMessage) {
                    }
                });
        for (int i = 0; i < 250 && sent.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("folder", page.getQueryParameter("chooseType"));
        assertEquals(1, sent.size());
        assertEquals("@media1", sent.get(0).getParams().get("sourceMediaId"));
        assertEquals("s1", sent.get(0).getParams().get("targetSpaceId"));
        assertEquals("f1", sent.get(0).getParams().get("targetDentryId"));
    }
}
