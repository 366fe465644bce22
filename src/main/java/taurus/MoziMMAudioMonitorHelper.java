/*
 * Measures how steadily the audio recorder delivers samples while any holder keeps monitoring
 * alive, and reports the share of good intervals. Recorder sample callbacks bump an atomic
 * counter, and a task on the main handler reads and clears it every 10 seconds, marking the
 * interval ok or bad. acquireReference starts monitoring on the first reference.
 * AudioMonitorRef.release stops it when the last one goes, and stopping reports the success rate.
 */
package taurus;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.webrtc.mozi.voiceengine.WebRtcAudioRecord;

public final class MoziMMAudioMonitorHelper {
	private final static String TAG = "MoziMMAudioMonitorHelper";
	private final static int CHECK_INTERVAL = 10 * 1000;
	// an interval with no more sample callbacks than this counts as bad
	private final static int LOW_FRAME_THRESHOLD = 800;

	private VoiceCollectStatistics statistics = new VoiceCollectStatistics();

	private AtomicInteger framesCounter = new AtomicInteger(0);

	private List<AudioMonitorRef> references = new CopyOnWriteArrayList<>();

	/**
	 * Reschedules itself at the end of each run, so it keeps firing every CHECK_INTERVAL until
	 * stopMonitoring removes it from the main handler.
	 */
	private Runnable monitorTask = new Runnable() {
		@Override
		public void run() {
			int sampleSize = framesCounter.getAndSet(0);
			// Strictly greater, so exactly 800 callbacks in an interval counts as bad. For
			// example, 1000 callbacks in 10 s counts as ok.
			if (sampleSize > LOW_FRAME_THRESHOLD) {
				statistics.okNum++;
			} else {
				statistics.badNum++;
			}
			statistics.totalNum++;
			ThreadDispatcher.getMainHandler().postDelayed(this, CHECK_INTERVAL);
		}
	};

	private MoziMMAudioMonitorHelper() {
		// The constructor runs only once, through SingletonHolder, so the recorder callbacks are
		// installed once per process.
		registerCallbacks();
	}

	public static MoziMMAudioMonitorHelper getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public AudioMonitorRef acquireReference() {
		// Checked before the add so that only the change from no references to one starts
		// monitoring.
		boolean hasNoRef = references.isEmpty();
		AudioMonitorRef ref = new AudioMonitorRef();
		references.add(ref);
		DDLog.d(TAG, "requireReference, current ref count: " + references.size());
		if (hasNoRef) {
			startMonitoring();
		}
		return ref;
	}

	private void releaseReference(AudioMonitorRef ref) {
		if (ref != null) {
			references.remove(ref);
			DDLog.d(TAG, "releaseReference, current ref count: " + references.size());
			// Monitoring stops, and the rate is reported, only when the list has just become
			// empty.
			if (references.size() == 0) {
				stopMonitoring();
			}
		}
	}

	private void registerCallbacks() {
		WebRtcAudioRecord.setErrorCallback(new WebRtcAudioRecord.WebRtcAudioRecordErrorCallback() {
			@Override
			public void onWebRtcAudioRecordInitError(String msg) {
				StatsReporter.reportWithText(null, "audiorecord_init_error", msg);
			}

			@Override
			public void onWebRtcAudioRecordStartError(WebRtcAudioRecord.AudioRecordStartErrorCode code, String msg) {
				StatsReporter.reportWithText(null, "audiorecord_start_error", msg);
			}

			@Override
			public void onWebRtcAudioRecordError(String msg) {
				StatsReporter.reportWithText(null, "audiorecord_error", msg);
			}
		});
		WebRtcAudioRecord.setOnAudioSamplesReady(new WebRtcAudioRecord.WebRtcAudioRecordSamplesReadyCallback() {

			@Override
			public void onWebRtcAudioRecordSamplesReady(WebRtcAudioRecord.AudioSamples msg) {
				if (msg == null) {
					return;
				}
				// Counts callback invocations, not the number of samples each one carries.
				framesCounter.incrementAndGet();
			}
		});
	}

	public void startMonitoring() {
		// Counters are cleared so each monitoring session's rate covers only its own intervals.
		statistics.reset();
		framesCounter.set(0);
		ThreadDispatcher.getMainHandler().postDelayed(monitorTask, CHECK_INTERVAL);
	}

	public void stopMonitoring() {
		ThreadDispatcher.getMainHandler().removeCallbacks(monitorTask);
		DDLog.d(TAG, statistics.toString());
		// For example, okNum 3 and totalNum 4 give 0.75. Stopping before the first 10-second run
		// leaves totalNum 0, and the rate is then reported as 1.0.
		double success = statistics.totalNum != 0 ? statistics.okNum / (double) statistics.totalNum : 1.0f;
		Map<String, String> map = new HashMap<>();
		map.put("extra_audio_record_successrate", String.valueOf(success));
		StatsReporter.reportWithMap(null, "audiorecord_successrate", map);
	}

	/**
	 * The instance is created when getInstance first touches this holder, and the
	 * class-initialisation rules of Java make that creation happen once.
	 */
	static class SingletonHolder {
		public static final MoziMMAudioMonitorHelper INSTANCE = new MoziMMAudioMonitorHelper();

		private SingletonHolder() {}
	}

	/**
	 * A non-static inner class, so every handle is bound to the singleton that issued it.
	 */
	public class AudioMonitorRef {
		public void release() {
			releaseReference(this);
		}
	}


	/**
	 * Per-session interval counts. totalNum always equals okNum plus badNum, because monitorTask
	 * bumps one of those two and then totalNum.
	 */
	static class VoiceCollectStatistics {
		int totalNum;
		int okNum;
		int badNum;

		//清零
		void reset() {
			totalNum = 0;
			okNum = 0;
			badNum = 0;
		}

		@Override
		public String toString() {
			return "VoiceCollectStatistics{" +
				"totalNum=" + totalNum +
				", okNum=" + okNum +
				", badNum=" + badNum +
				'}';
		}
	}

}
