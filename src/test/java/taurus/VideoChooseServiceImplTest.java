/*
 * Video JS API (J6): chooseVideo from the camera opens the recorder with the page's duration limit
 * once the camera and storage permissions are held, and the page hears "-1" when the recorder
 * reports the recording cancelled. (The finished-recording answer reads the video through
 * VideoHelper, whose remote-config lookup needs GaeaConfigInterfaceImpl, not yet in the build.)
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.web.core.activity.CameraRecordResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class VideoChooseServiceImplTest {

    @Test
    public void recorderOpensWithTheLimitAndItsCancelReachesThePage() throws Exception {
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

        LocalBroadcastManager.getInstance(page).sendBroadcastSync(
                new Intent("com.alibaba.taurus.web.jsapi.choose.video.cancel"));

        assertEquals("[-1]", errors.toString());
        assertEquals(0, results.size());
    }
}
