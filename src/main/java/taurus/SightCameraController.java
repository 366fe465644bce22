/*
 * Operations a camera controller must offer: choose a filter or material, capture a picture with
 * or without an option, or snapshot from a given FrameData; react to a camera switch; and register
 * a face detection listener.
 */
package taurus;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APTakePictureOption;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;

public interface SightCameraController {
    void setFilter(int currentFilterIndex);

    void snapshot(SightCameraView.TakePictureListener listener, Looper looper, APTakePictureOption takePictureOption, Rect rect, FrameData cameraFrame);

    void takePicture(SightCameraView.TakePictureListener listener, Looper looper, APTakePictureOption takePictureOption, Rect rect);

    void takePicture(SightCameraView.TakePictureListener listener, Looper looper, Rect rect);

    void onCameraSwitch(Camera camera, int cameraId);

    void setFaceDetectionListener(SightCameraView.FaceDetectionListener faceDetectionListener);

    void setMaterial(String path);
}
