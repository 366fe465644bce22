/*
 * Adds up per-interval video send counters from video-send-monitor events and writes the totals
 * into the metric key map. Screen-share and camera totals are kept apart. Each event's JSON
 * carries an interval duration and frame counts at capture, at encoder input and at encoder
 * output, and screen_on picks the bucket. setSession registers this object as a session listener
 * and onStop removes it, so events arrive only between those calls.
 */
package taurus;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.Map;

import org.json.JSONObject;
import org.webrtc.mozi.McsEvent;

import owt.base.McsCode;

/**
 * <p> 视频发布流的数据统计</p>
 */

public class VideoFrameMonitor extends BaseStreamListener implements McsClient.McsClientListener {
	public static final String TAG = "VideoFrameMonitor";

	/**
	 * Kept so onEvent can query audio control and onStop can unregister. onStop uses it, so
	 * setSession must run first.
	 */
	private McsClient session;
	//公共字段
	private static final String KEY_DURATION = "duration";
	//捕获的帧数
	private static final String KEY_CAPTURE_OUT_FRAMES = "capture_out_frames";
	//送入编码器的帧数
	private static final String KEY_ENCODER_IN_FRAMES = "encoder_in_frames";
	//编码器编码出的帧数
	private static final String KEY_ENCODED_FRAMES = "encoded_frames";
	//是否分享屏幕
	private static final String KEY_SCREEN_ON = "screen_on";

	//屏幕分享
	private long scrDuration;
	private long scrCaptureOut;
	private long scrEncodeIn;
	private long scrEncodeOut;

	//摄像头数据
	private long camDuration;
	private long camCaptureOut;
	private long camEncodeIn;
	private long camEncodeOut;

	@Override
	public void setSession(McsClient session) {
		super.setSession(session);
		this.session = session;
		this.session.addListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		this.session.removeListener(this);
	}

	/**
	 * Only video-send-monitor events matter here; the other listener callbacks are left empty.
	 */
	@Override
	public void onStatusChanged(int status) {

	}

	@Override
	public void onEvent(McsEvent event) {
		if (event == null || event.getCode() != McsCode.kMcsVideoSendMonitor.getCode()) {
			return;
		}
		String info = event.getAttr();
		try {
			JSONObject object = new JSONObject(info);
			// getLong and getBoolean throw when a key is missing. Every read comes before any
			// addition, so a bad event is dropped whole and never partly counted.
			long duration = object.getLong(KEY_DURATION);
			long capturedFrames = object.getLong(KEY_CAPTURE_OUT_FRAMES);
			long encoderIn = object.getLong(KEY_ENCODER_IN_FRAMES);
			long encodedFrames = object.getLong(KEY_ENCODED_FRAMES);
			boolean screenOn = object.getBoolean(KEY_SCREEN_ON);
			if (screenOn) {
				scrDuration += duration;
				scrCaptureOut += capturedFrames;
				scrEncodeIn += encoderIn;
				scrEncodeOut += encodedFrames;
			} else {
				//摄像头
				if (session.getAudioControl().isActive()) {
					camDuration += duration;
					camCaptureOut += capturedFrames;
					camEncodeIn += encoderIn;
					camEncodeOut += encodedFrames;
				}
			}

		} catch (Exception e) {
			DDLog.a(TAG, e);
		}
	}

	@Override
	public void onConnected() {

	}

	@Override
	public void onDisconnected() {

	}


	@Override
	public void reportMetrics(Map<String, String> keys, Map<String, Double> values) {
		super.reportMetrics(keys, values);
		if (keys != null) {
			// Totals are cumulative from creation and never reset. They go into the string key
			// map, not the numeric values map.
			keys.put("scr_dur", String.valueOf(scrDuration));
			keys.put("scr_cap_out", String.valueOf(scrCaptureOut));
			keys.put("scr_encode_in", String.valueOf(scrEncodeIn));
			keys.put("scr_encode_out", String.valueOf(scrEncodeOut));

			keys.put("cam_dur", String.valueOf(camDuration));
			keys.put("cam_cap_out", String.valueOf(camCaptureOut));
			keys.put("cam_encode_in", String.valueOf(camEncodeIn));
			keys.put("cam_encode_out", String.valueOf(camEncodeOut));
		}
	}

	@Override
	public void onStreamGroupAdded(RemoteParticipant stream) {

	}

	@Override
	public void onRemoteStreamAdded(SubscribedStream2 stream) {

	}

	@Override
	public void onStreamGroupRemoved(RemoteParticipant participant) {

	}

	@Override
	public void onRemoteStreamRemoved(SubscribedStream2 stream) {

	}
}
