/*
 * Sharing a cloud-disk file into a chat (shareDiskFileToIM): the disk page's call reaches the
 * IM module's ShareSender; a share that cannot go out (the IM share flow is not ready) comes back
 * to the page as failure code 3, and the open API's share callback reads the same failure as the
 * ApiError it expects.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.model.share.EncryptFileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ShareToImHandlerTest {

    @Test
    public void aDiskFileShareThatCannotGoOutIsReportedAsFailed() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        // as the IM module's phase 2 registers it; no share flow (MessageShareBuilder) is registered
        ServiceLocator.register(ShareSender.class, new ShareSenderImpl());
        JSONObject file = new JSONObject();
        file.put("id", "d1");
        file.put("name", "plan.docx");
        file.put("size", 12);
        JSONArray files = new JSONArray();
        files.add(file);
        JSONObject params = new JSONObject();
        params.put("files", files);
        final List<String> answers = new ArrayList<>();

        boolean taken = new DiskJsApiHandler().process("shareDiskFileToIM", new ApiRequest2.Builder().setParams(params).build(),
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
        new ShareSenderImpl().shareEncryptFile(null, new EncryptFileModel(),
                new com.alibaba.taurus.im.openapi.ShareFileCallback(new ApiCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse data) {
                        answers.add("api ok");
                    }

                    @Override
                    public void onException(String code, String message) {
                        answers.add("api fail " + code);
                    }
                }));

        assertTrue(taken);
        assertEquals("[fail 3, api fail 3]", answers.toString());
    }

    @Test
    public void aDiskFolderShareWithoutTheImModuleIsReportedAsFailed() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        // the IM module has not registered its ShareSender yet
        ServiceLocator2.unregister(ShareSender.class);
        JSONObject folder = new JSONObject();
        folder.put("id", "f1");
        folder.put("name", "plans");
        folder.put("spaceId", "s1");
        JSONArray folders = new JSONArray();
        folders.add(folder);
        JSONObject params = new JSONObject();
        params.put("folders", folders);
        final List<String> answers = new ArrayList<>();

        new DiskJsApiHandler().process("shareDiskFolderToIM", new ApiRequest2.Builder().setParams(params).build(),
                TestSupport.answers(answers));

        assertEquals("[fail 3]", answers.toString());
    }
}
