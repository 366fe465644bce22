/*
 * Declares the capture component: a capturing switch, a config keyed by capture id, and a registry
 * of MoziCapturer instances found or removed by track id.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.client.capture.MoziCapturer;

public interface CaptureService extends MeetingComponent {

	void setCapturing(boolean capturing);

	boolean isCapturing();

	void setCaptureConfig(CaptureConfig config);

	void registerCapturer(MoziCapturer capturer);

	void unregisterCapturer(MoziCapturer capturer);

	void removeCapturer(String trackId);

	MoziCapturer findCapturer(String trackId);

	class CaptureConfig {

		public String captureId;

		public CaptureConfig(String captureId) {
			this.captureId = captureId;
		}
	}
}
