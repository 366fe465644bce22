/*
 * Reports a status of the face check back to the JS call that started it: sends the face-box
 * result broadcast with the call's callbackId and the status as photo status, which
 * PluginFaceManager hands to the waiting call.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

import com.alibaba.dingtalk.facebox.model.DetectResult;

public final class FaceStatusCallback {
    private static final String ACTION_FACE_DETECTED = "action_face_box_face_detected";
    private static final String EXTRA_DETECT_RESULT = "intent_key_face_box_face_detect_result";

    private FaceStatusCallback() {
    }

    public static void notifyStatus(String callbackId, int status) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        DetectResult result = new DetectResult();
        result.callbackId = callbackId;
        result.photoStatus = status;
        Intent intent = new Intent(ACTION_FACE_DETECTED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_DETECT_RESULT, result);
        context.sendBroadcast(intent);
    }
}
