/*
 * Callbacks a camera capture wrapper sends as the camera opens, first delivers frames, freezes,
 * fails, disconnects or closes; extras maps carry camera size and fps details.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.client.capture.MoziCapturer;

import java.util.Map;

public interface CameraCaptureListener {

    void onFreezed(MoziCapturer capturer, String message);

    void onDisconnected(MoziCapturer capturer, Map<String, String> extras);

    void onError(MoziCapturer capturer, Map<String, String> extras, String error);

    void onFirstFrame(MoziCapturer capturer, Map<String, String> extras);

    void onOpening(MoziCapturer capturer, String cameraName);

    void onClosed(MoziCapturer capturer);
}
