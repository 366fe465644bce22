/*
 * Combines the audio, camera frame, record and frame data callbacks into one type.
 */
package taurus;

import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;

public interface SightCameraListener extends SightCameraView.IAudioRecordListener, SightCameraView.ICameraFrameListener, SightCameraView.OnRecordListener, FrameDataListener {
}
