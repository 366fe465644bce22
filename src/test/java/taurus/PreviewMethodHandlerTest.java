/*
 * A disk page's previewDiskFile call (cloud disk, opening a file): with no disk
 * previewer offered, the disk's JS APIs hand the file to the documents preview, which opens the
 * download dialog for a picture of the disk (business "dingdisk"), and the page is answered true.
 * The page passes the file's encryption data as "ext" ("NOT_ENCRYPT" for a plain file); the
 * handler requires it.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.cdocuments.api.model.PreviewModel;
import com.alibaba.taurus.cdocuments.localpreview.DocDownloadDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PreviewMethodHandlerTest {

    @Test
    public void diskFilePreviewGoesToTheDocumentsPreview() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        new CSpaceApplication(app, false);
        CDocumentsInterfaceManager.INSTANCE.startCDocumentsActivator();

        JSONObject params = new JSONObject();
        params.put("id", "d1");
        params.put("mediaID", "m1");
        params.put("name", "photo.png");
        params.put("contentType", "image/png");
        params.put("spaceId", "s1");
        params.put("size", 2048L);
        params.put("ext", "NOT_ENCRYPT");
        List<String> answers = new ArrayList<>();
        boolean taken = new DiskJsApiHandler().process("previewDiskFile", new ApiRequest2.Builder().setParams(params).build(),
                new JsApiCallback2() {
                    @Override
                    public void sendJsonResult(JSONObject result) {
                        answers.add("ok " + result.get("result"));
                    }

                    @Override
                    public void sendError(String errorCode, String errorMessage) {
                        answers.add("fail " + errorCode + " " + errorMessage);
                    }
                });

        assertTrue(taken);
        assertEquals("[ok true]", answers.toString());
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DocDownloadDialogActivity.class.getName(), dialog.getComponent().getClassName());
        PreviewModel model = (PreviewModel) dialog.getSerializableExtra("PREVIEW_MODEL");
        assertEquals("dingdisk", model.bizType);
        assertEquals("d1", model.spaceFileDo.dentryId);
    }
}
