/*
 * Files JS API through the app's own navigator: chooseFile opens the registered file page for
 * at most maxNum files (capped at 9), which asks the system picker for documents and answers the
 * page with a readable copy of the one picked; leaving the picker fails the call.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.dingtalk.navigator.FilePageActivity;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FilePageChooseFileTest {

    private final List<String> answers = new ArrayList<>();

    /** Calls chooseFile on a page and returns the file page it opened. */
    private FilePageActivity openFilePage() {
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(page)
                .setParams(JSONObject.parseObject("{\"maxNum\":20}")).build();
        assertTrue(new ChooseFileServiceImpl().process("chooseFile", request, TestSupport.answers(answers)));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(FilePageActivity.class.getName(), opened.getComponent().getClassName());
        // at most 9 files, whatever the page asks for
        assertEquals(9, opened.getIntExtra("max_selection", 0));
        return Robolectric.buildActivity(FilePageActivity.class, opened).setup().get();
    }

    @Test
    public void thePickedDocumentReachesThePageAsAReadableFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri document = Uri.parse("content://docs.example/document/report.pdf");
        shadowOf(app.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(new byte[321]));
        FilePageActivity filePage = openFilePage();
        ShadowActivity.IntentForResult picker = shadowOf(filePage).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        shadowOf(filePage).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1, answers.size());
        JSONObject file = JSONObject.parseObject(answers.get(0)).getJSONArray("files").getJSONObject(0);
        assertEquals("report.pdf", new File(file.getString("path")).getName());
        assertEquals(321L, file.getLongValue("size"));
        assertTrue(filePage.isFinishing());
    }

    @Test
    public void leavingThePickerFailsTheCall() {
        FilePageActivity filePage = openFilePage();
        ShadowActivity.IntentForResult picker = shadowOf(filePage).getNextStartedActivityForResult();
        shadowOf(filePage).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList("fail -1"), answers);
    }
}
