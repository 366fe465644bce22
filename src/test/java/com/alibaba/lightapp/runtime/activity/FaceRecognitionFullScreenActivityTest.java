/*
 * Full-screen face capture for an app: FaceRecognitionFullScreenActivity started for a Bluetooth
 * check-in (a BleCheckFaceModel of a user whose face is on record) shows the face module's capture
 * fragment; when the fragment reports the captured face to its host, the screen closes and tells the
 * check-in flow, by the "face detected" broadcast, the photo (status 1) under the page's callback id.
 * Without the intent's model the screen does not open. The face module (camera and face engine, outside
 * this program) is replaced by a small fake that hands out a plain fragment.
 */
package com.alibaba.lightapp.runtime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.dingtalk.facebox.FaceBoxInterface;
import com.alibaba.dingtalk.facebox.model.DetectResult;
import com.alibaba.dingtalk.facebox.model.FaceFragmentSetting;
import com.alibaba.dingtalk.facebox.model.FaceSettingInfo;
import com.alibaba.lightapp.runtime.model.BleCheckFaceModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FaceRecognitionFullScreenActivityTest {

    private FaceSettingInfo asked;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        ServiceLocator2.register(FaceBoxInterface.class, new FaceBoxInterface() {
            @Override
            public Fragment getFaceRecognizeFragment(FaceSettingInfo settingInfo, FaceFragmentSetting setting) {
                asked = settingInfo;
                return new Fragment();
            }
        });
    }

    @Test
    public void capturedFaceClosesTheScreenAndReportsThePhoto() throws Exception {
        // the page's check-in arguments, as PluginFaceManager builds the model from them
        BleCheckFaceModel model = new BleCheckFaceModel(new JSONObject("{\"corpId\":\"corp1\",\"userId\":\"u1\","
                + "\"groupId\":\"g1\",\"deviceUid\":\"12345\",\"hasFace\":\"true\"}"), "cb-face");
        model.isMock = true;
        Intent intent = new Intent().putExtra("intent_key_check_in_face_recognition", model);
        ActivityController<FaceRecognitionFullScreenActivity> controller =
                Robolectric.buildActivity(FaceRecognitionFullScreenActivity.class, intent).setup();
        FaceRecognitionFullScreenActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("detect mode for a face on record", 1, asked.mode);
        assertEquals("12345", asked.deviceUid);

        activity.onFaceResult("https://media.example.test/face.jpg");
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent detected = sent.get(sent.size() - 1);
        assertEquals("action_face_box_face_detected", detected.getAction());
        DetectResult result = (DetectResult) detected.getSerializableExtra("intent_key_face_box_face_detect_result");
        assertEquals(1, result.photoStatus);
        assertEquals("cb-face", result.callbackId);
        assertEquals("https://media.example.test/face.jpg", result.url);
    }

    @Test
    public void withoutTheCheckInModelTheScreenDoesNotOpen() {
        FaceRecognitionFullScreenActivity activity =
                Robolectric.buildActivity(FaceRecognitionFullScreenActivity.class, new Intent()).create().get();
        assertTrue(activity.isFinishing());
    }
}
