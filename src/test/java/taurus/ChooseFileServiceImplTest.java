/*
 * Files JS API (J8): chooseFile opens the file page for at most maxNum files (capped at 9) and
 * answers the page with the path and size of each file the page sends back.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.navigator.NavigatorInterface;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ChooseFileServiceImplTest {

    /** Plays the file page: sends the picked file to the action it is given. */
    private static class FilePage extends NavigatorInterface {
        final File picked;
        int maxSelection;

        FilePage(File picked) {
            this.picked = picked;
        }

        @Override
        public void nav2FilePage(Activity activity, String pkgName, String targetAction, int maxSelection) {
            this.maxSelection = maxSelection;
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(Uri.fromFile(picked));
            LocalBroadcastManager.getInstance(activity)
                    .sendBroadcast(new Intent(targetAction).putParcelableArrayListExtra("choose_files_uris", uris));
        }

        @Override
        public String getHomeActivitySchemeUri() {
            return "";
        }

        @Override
        public void setHomeActivitySchemeUri(String uri) {
        }

        @Override
        public void nav2HomePage(Activity context, Bundle extras) {
        }

        @Override
        public void nav2WebViewPage(Activity activity, Bundle bundle) {
        }

        @Override
        public void navigateFromUrlInternally(Activity activity, Uri uri, Bundle bundle) {
        }

        @Override
        public void setHomeActivityName(String activityName) {
        }

        @Override
        public boolean navigateToNativeFromUrlIfMatch(Activity activity, Uri uri, Intent intent) {
            return false;
        }

        @Override
        public int navigateFromUrl(Activity activity, Uri uri, Intent intent) {
            return 0;
        }
    }

    @Test
    public void answersWithThePickedFiles() throws Exception {
        File file = File.createTempFile("report", ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[321]);
        }
        FilePage page = new FilePage(file);
        ServiceLocator.register(NavigatorInterface.class, page);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(activity)
                .setParams(JSONObject.parseObject("{\"maxNum\":20}")).build();

        assertTrue(new ChooseFileServiceImpl().process("chooseFile", request, new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                answers.add(result.toJSONString());
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                answers.add("fail " + errorCode);
            }
        }));
        ShadowLooper.idleMainLooper();

        assertEquals(9, page.maxSelection);
        assertEquals(1, answers.size());
        JSONObject picked = JSONObject.parseObject(answers.get(0)).getJSONArray("files").getJSONObject(0);
        assertEquals(file.getPath(), picked.getString("path"));
        assertEquals(321L, picked.getLongValue("size"));
    }
}
