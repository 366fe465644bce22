/*
 * The open API file upload (dingtalk.file.upload): a file that a mini program made or was handed,
 * in the app's cache or files folder or in its external files folder, is passed on to the IM
 * engine's upload (whose stand-in answers with its failure, code 9); a missing file, and one of
 * the app's own private folders such as its databases, is refused with code 2.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FileUploadHandlerTest {

    private static String upload(String path) {
        ApiRequest request = new ApiRequest();
        request.api = FileUploadHandler.API_NAME;
        request.params = Collections.singletonMap("path", path);
        final String[] code = new String[1];
        new FileUploadHandler().handleRequest("bundle_1", request, new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                code[0] = "0";
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                code[0] = errorCode;
            }
        });
        return code[0];
    }

    @Test
    public void filesOfTheMiniProgramFoldersReachTheUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.registerService(ConversationHelper.class, new ConversationHelperImpl());
        File[] files = {new File(app.getCacheDir(), "mini/0/photo.jpg"), new File(app.getFilesDir(), "voice.amr"),
                new File(app.getExternalFilesDir(null), "mini/report.pdf")};
        for (File file : files) {
            file.getParentFile().mkdirs();
            file.createNewFile();
            assertEquals(file.getPath(), "9", upload(file.getPath()));
        }
        assertEquals("2", upload(new File(app.getCacheDir(), "gone.jpg").getPath()));
    }

    @Test
    public void theAppsOwnDatabasesAreNotUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.registerService(ConversationHelper.class, new ConversationHelperImpl());
        File database = app.getDatabasePath("notes.db");
        database.getParentFile().mkdirs();
        database.createNewFile();
        assertEquals("2", upload(database.getPath()));
    }
}
