/*
 * Host open APIs, preview.prepare: the cloud-document open API module sends an "edit" type to
 * the document operate request and a preview otherwise, answers with the document's url, uuid and
 * signature (a ready url with no progress counts as 100), and refuses a call that lacks one of
 * spaceId, dentryId and type with code 2 before any request is sent.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.android.dingtalk.openapi.preview.model.PreviewPrepareItem;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.cdocuments.model.DocOperateResp;
import com.alibaba.taurus.cdocuments.openapi.CloudOpenApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PreviewPrepareHandlerTest {

    /** Stands in for the gateway: answers every document operation with a ready document. */
    static class FakeGateway implements NetworkClient {
        final List<NetworkRequest> requests = new ArrayList<>();

        @Override
        public <T> ApiResponse2<T> send(NetworkRequest request, Type type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public <T> Cancelable sendAsync(NetworkRequest request, Type type, ResultCallback<T> callback) {
            throw new UnsupportedOperationException();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> Cancelable sendAsyncCallback(NetworkRequest request, Type type, ResponseCallback4<T> callback) {
            requests.add(request);
            DocOperateResp resp = new DocOperateResp();
            resp.docUrl = "https://docs.example.org/d/1";
            resp.docUuid = "uuid_1";
            resp.docAuthSign = "sign_1";
            callback.onSuccess((T) resp);
            return null;
        }

        @Override
        public void cancelRequest(String tag) {
        }

        @Override
        public void addInterceptor(RequestExecutor executor) {
        }

        @Override
        public void removeInterceptor(RequestExecutor executor) {
        }
    }

    static class Answer implements ApiCallback<ApiResponse> {
        ApiResponse response;
        String code;

        @Override
        public void onSuccess(ApiResponse data) {
            response = data;
        }

        @Override
        public void onException(String code, String message) {
            this.code = code;
        }
    }

    private static Answer prepare(CloudOpenApi api, String type) {
        ApiRequest request = new ApiRequest();
        request.api = "dingtalk.preview.prepare";
        Map<String, String> params = new HashMap<>();
        params.put("spaceId", "space_1");
        params.put("dentryId", "dentry_1");
        if (type != null) {
            params.put("type", type);
        }
        request.params = params;
        Answer answer = new Answer();
        api.process("bundle_1", request, answer);
        return answer;
    }

    @Test
    public void editAndPreviewAreAskedByTypeAndAnswerWithTheReadyDocument() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        FakeGateway gateway = new FakeGateway();
        ServiceLocator2.registerService(NetworkClient.class, gateway);
        CloudOpenApi api = new CloudOpenApi();
        api.init();

        Answer edit = prepare(api, "edit");
        assertEquals("edit", gateway.requests.get(0).getParams().get("type"));
        assertEquals("dentry_1", gateway.requests.get(0).getParams().get("dentryId"));
        PreviewPrepareItem item = (PreviewPrepareItem) edit.response.result;
        assertEquals("https://docs.example.org/d/1", item.url);
        assertEquals(100f, item.progress, 0f);
        assertEquals("uuid_1", item.docUuid);
        assertEquals("sign_1", item.authSign);

        prepare(api, "view");
        assertEquals("preview", gateway.requests.get(1).getParams().get("type"));

        Answer missing = prepare(api, null);
        assertEquals("2", missing.code);
        assertNull(missing.response);
        assertEquals(2, gateway.requests.size());
    }
}
