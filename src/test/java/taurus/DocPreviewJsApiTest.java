/*
 * Document preview JS API (previewDoc): a page's previewDoc call, found in ApiRegistry (filled,
 * as WebActivator does, with the web module's built-in handlers) once the page is created, goes
 * through the extension bridge to the host's DocPreviewJsApi. With online preview switched on, the
 * document is sent to the server for conversion, the page is answered, and the converted document
 * reaches the OnlineDocListener of the documents module, which opens its preview page.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.cdocuments.api.model.OnlineDocInfo;
import com.alibaba.taurus.cdocuments.ui.activity.DocumentPreviewByUrlActivity;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DocPreviewJsApiTest {

    @Test
    public void previewDocConvertsTheDocumentAndOpensItsPage() {
        final Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.newPlugInContext();
        // The tenant's config turns online preview on; the doc server converts what it is sent.
        final EnvConfig env = (EnvConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvConfig.class}, (proxy, method, args) ->
                        method.getReturnType() == String.class ? "https://doc.example" : null);
        ServiceLocator2.register(ConfigService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigService.class}, (proxy, method, args) -> {
                    if ("getStringForKey".equals(method.getName())) {
                        return "is_online_preview_edit_enabled".equals(args[1])
                                || DocPreviewJsApi.CONFIG_KEY_ENABLE.equals(args[1]) ? "true" : args[2];
                    }
                    return "getEnvConfig".equals(method.getName()) ? env : null;
                }));
        final List<String> asked = new ArrayList<>();
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if ("sendAsyncCallback".equals(method.getName())) {
                        NetworkRequest request = (NetworkRequest) args[0];
                        asked.add(request.getPath() + " " + request.getParams().get("docName"));
                        OnlineDocInfo info = new OnlineDocInfo();
                        info.url = "https://doc.example/view?src=" + request.getParams().get("url");
                        ((ResponseCallback4<OnlineDocInfo>) args[2]).onSuccess(info);
                    }
                    return null;
                }));
        CDocumentsInterfaceManager.INSTANCE.startCDocumentsActivator();

        TestSupport.onBuiltInJsApiPage(() -> {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();

            JsApiHandler handler = ApiRegistry.findService("previewDoc");
            final List<String> answers = new ArrayList<>();
            ApiRequest2 request = new ApiRequest2.Builder()
                    .setContext(page)
                    .setArgs(JSONObject.parseObject("{\"appId\":\"a1\",\"params\":"
                            + "{\"fileUrl\":\"https://files.example/report.docx\",\"fileName\":\"report.docx\"}}"))
                    .build();
            assertTrue(handler.process("previewDoc", request, TestSupport.answers(answers)));

            assertEquals("[/doc/isv/previewDoc report.docx]", asked.toString());
            assertEquals("[{}]", answers.toString());
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(DocumentPreviewByUrlActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("https://doc.example/view?src=https://files.example/report.docx",
                    ((OnlineDocInfo) opened.getSerializableExtra("ONLINE_DOC_INFO")).url);
        });
    }
}
