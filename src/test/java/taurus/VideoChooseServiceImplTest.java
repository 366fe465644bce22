/*
 * Video JS API: chooseVideo from the camera opens the recorder with the page's duration limit
 * once the camera and storage permissions are held, and answers the page with the recorded file's
 * path (and its size) when the recorder reports it finished.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;
import com.alibaba.taurus.web.core.activity.CameraRecordResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class VideoChooseServiceImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recordedVideoGoesBackToThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(page)
                .setParams(JSONObject.parseObject("{\"sourceType\":[\"camera\"],\"maxDuration\":30}")).build();
        final List<JSONObject> results = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        new VideoChooseServiceImpl().process("chooseVideo", request, new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                results.add(result);
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                errors.add(errorCode);
            }
        });

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(CameraRecordResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(30, started.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));

        File video = folder.newFile("rec.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1234]);
        }
        PhotoPickResult recorded = new PhotoPickResult();
        recorded.url = video.getAbsolutePath();
        ArrayList<PhotoPickResult> list = new ArrayList<>();
        list.add(recorded);
        LocalBroadcastManager.getInstance(page).sendBroadcastSync(
                new Intent("com.alibaba.taurus.web.jsapi.choose.video.finished")
                        .putExtra("com.workapp.choose.pictire.from.album.results", list));

        assertEquals("[]", errors.toString());
        assertEquals(1, results.size());
        assertEquals(video.getAbsolutePath(), results.get(0).getString("filePath"));
        assertEquals(1234L, results.get(0).getLongValue("size"));
    }

    @Test
    public void deniedRecordingIsNotAnsweredByALaterRecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(page)
                .setParams(JSONObject.parseObject("{\"sourceType\":[\"camera\"]}")).build();
        final List<JSONObject> results = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        new VideoChooseServiceImpl().process("chooseVideo", request, new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                results.add(result);
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                errors.add(errorCode);
            }
        });
        PermissionRequest2.handleRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        File video = folder.newFile("other.mp4");
        PhotoPickResult recorded = new PhotoPickResult();
        recorded.url = video.getAbsolutePath();
        ArrayList<PhotoPickResult> list = new ArrayList<>();
        list.add(recorded);
        LocalBroadcastManager.getInstance(page).sendBroadcastSync(
                new Intent("com.alibaba.taurus.web.jsapi.choose.video.finished")
                        .putExtra("com.workapp.choose.pictire.from.album.results", list));

        assertEquals("[-1]", errors.toString());
        assertEquals(0, results.size());
    }
}
