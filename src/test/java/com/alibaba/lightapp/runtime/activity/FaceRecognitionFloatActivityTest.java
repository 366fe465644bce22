/*
 * Face recognition popup for a check-in: FaceRecognitionFloatActivity, reached by the check-in
 * flow's "/attendance/popup" link with a BleCheckFaceModel, titles itself with the check-in space and
 * shows the face module's capture fragment; the captured face closes the popup and tells the check-in
 * flow, by the "face detected" broadcast, the photo (status 1) under the call's callback id. A popup
 * closed without a face reports status 2. The face module (camera and face engine, outside this
 * program) is replaced by a small fake that hands out a plain fragment.
 */
package com.alibaba.lightapp.runtime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.dingtalk.facebox.FaceBoxInterface;
import com.alibaba.dingtalk.facebox.model.DetectResult;
import com.alibaba.dingtalk.facebox.model.FaceFragmentSetting;
import com.alibaba.dingtalk.facebox.model.FaceSettingInfo;
import com.alibaba.lightapp.runtime.R;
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
public class FaceRecognitionFloatActivityTest {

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

    private ActivityController<FaceRecognitionFloatActivity> open(String hasFace) throws Exception {
        BleCheckFaceModel model = new BleCheckFaceModel(new JSONObject("{\"corpId\":\"corp1\",\"userId\":\"u1\","
                + "\"groupId\":\"g1\",\"deviceUid\":\"12345\",\"hasFace\":\"" + hasFace + "\","
                + "\"spaceTitle\":\"Gate A\",\"isMock\":true}"), "cb-popup");
        // the link the check-in flow opens (RuntimeNavigatorUtil.nav2AttendancePopupWindowActivity)
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.dingtalk.com/attendance/popup"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("intent_key_check_in_face_recognition", model);
        assertEquals(FaceRecognitionFloatActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<FaceRecognitionFloatActivity> controller =
                Robolectric.buildActivity(FaceRecognitionFloatActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private DetectResult lastResult() {
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent detected = sent.get(sent.size() - 1);
        assertEquals("action_face_box_face_detected", detected.getAction());
        return (DetectResult) detected.getSerializableExtra("intent_key_face_box_face_detect_result");
    }

    @Test
    public void capturedFaceClosesThePopupAndReportsThePhoto() throws Exception {
        ActivityController<FaceRecognitionFloatActivity> controller = open("true");
        FaceRecognitionFloatActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.tv_space_title);
        assertEquals("Gate A", title.getText().toString());
        assertTrue(title.isShown() && title.getHeight() > 0);
        assertEquals("detect mode for a face on record", 1, asked.mode);

        activity.onFaceResult("https://media.example.test/face.jpg");
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        DetectResult result = lastResult();
        assertEquals(1, result.photoStatus);
        assertEquals("cb-popup", result.callbackId);
        assertEquals("https://media.example.test/face.jpg", result.url);
    }

    @Test
    public void popupClosedWithoutAFaceReportsNoPhoto() throws Exception {
        ActivityController<FaceRecognitionFloatActivity> controller = open("false");
        assertEquals("record mode for a user without a face", 0, asked.mode);
        controller.get().findViewById(R.id.icft_notify_cancel).performClick();
        controller.pause().stop().destroy();

        DetectResult result = lastResult();
        assertEquals(2, result.photoStatus);
        assertEquals("cb-popup", result.callbackId);
    }
}
