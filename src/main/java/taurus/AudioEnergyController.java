/*
 * Watches audio events from the media engine, folds them into the shared AudioEnergyTotals in
 * stats, and acts on them through IAudioDeviceCtl. It switches the record option, retries
 * recording or playout, raises interrupt and level events to the listener, and saves or clears the
 * preferred record option. Callers run init() first to set the switch strategy and build the
 * option list, then start() to register the device observer, then feed events through
 * onMcsEvent(), and finally stop(). When isSwitchAnrFixEnabled() is true, event handling, option
 * init and device-change switching are posted through TaskRunner2 instead of running on the
 * caller's thread.
 */
package taurus;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.os.Build;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.mozi.client.AudioSwitchStrategy;
import com.alibaba.android.mozisdk.mozi.client.monitor.AudioEnergyStat;
import com.alibaba.android.mozisdk.statistic.Event;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.McsEvent;

import owt.base.McsCode;
import owt.base.McsConfigUtils;
import owt.base.OwtSessionConfig;
import owt.base.api.IAudioDeviceCtl;
import owt.base.statistics.McsStatistic;

public class AudioEnergyController {
    private static final String TAG = "AudioEnergyControl";
    // minimum rec duration of one energy report to be evaluated
    private static final int MIN_REC_DURATION_MS = 1500;
    // minimum average rec callbacks per second
    private static final int MIN_AVG_REC_CALLBACKS = 10;
    /**
     * Written as the string "true" into a record-failure event's attr when retryRecord() has
     * scheduled a retry.
     */
    public static final String RETRY_ENABLED_KEY = "retry_enabled";
    /**
     * Key of the JSON pair in the energy exception event; its value tells whether another record
     * option remains.
     */
    public static final String SWITCH_ENABLED_KEY = "switch_enabled";

    /**
     * Supplied by the host: getRoomId() labels reports, onMcsEvent() receives the events this
     * class creates, and resetAudioDevice() is called by retryRecord().
     */
    public interface AudioEnergyListener {
        String getRoomId();
        void onMcsEvent(McsEvent event);
        void resetAudioDevice(boolean enableVideo);
    }

    // rec level threshold
    private static final int LOW_REC_LEVEL = 5000;
    // rec duration threshold to decide app MIC working
    private static final int MIN_REC_DURATION_FOR_LEVEL = 4000;
    // rec duration threshold to decide clearing the prefer audio option
    private static final int MIN_REC_DURATION_FOR_CLEAR = 10000;
    /**
     * Attempt caps for a controller's lifetime; nothing in this class resets the retry counters in
     * stats.
     */
    private static final int MAX_RETRY_RECORD = 3;
    private static final int MAX_RETRY_PLAY = 3;
    /**
     * A report must have played for longer than this before missing play callbacks trigger
     * retryPlay().
     */
    private static final int MIN_PLAY_DURATION_MS = 2000;

    private final Context context;

    private IAudioDeviceCtl audioDeviceCtl;
    private AudioSwitchStrategy switchStrategy;
    /**
     * Set by each device config change event and cleared once a loud record level has saved the
     * current option, so each config change saves at most one option.
     */
    private boolean configChanged;
    /**
     * Set by the first stop() only, which makes reportStatistics() run once; retryRecord()'s
     * delayed step also reads it through isStarted().
     */
    private boolean started;
    private boolean sampleRateChanged;
    private final AudioEnergyListener listener;
    /**
     * Snapshot taken in init(); only its size is reported, in appendStats().
     */
    private List<RecordingAppUtils.RecordingApp> recordingApps;

    /**
     * Set by every switch and cleared at the top of handleEnergyStat(), so it blocks a play retry
     * only when a switch happened while that same report was being handled.
     */
    private boolean switchedRecently;
    /**
     * When false, stop() never clears the saved preferred option.
     */
    private boolean autoSwitch = true;
    private OwtSessionConfig sessionConfig;

    private final AudioEnergyTotals stats;
    private AudioDeviceObserverAdapter deviceListener;

    public AudioEnergyController(Context context, IAudioDeviceCtl control, AudioEnergyListener listener, OwtSessionConfig sessionConfig) {
        this.context = context;
        this.listener = listener;
        this.sessionConfig = sessionConfig;
        audioDeviceCtl = control;
        stats = new AudioEnergyTotals();
        // Acts only when the device changes between Bluetooth and non-Bluetooth, for example wired
        // to Bluetooth, and a strategy other than Never is set. A null device counts as
        // non-Bluetooth. The option list is rebuilt for the new device and position 0 is selected.
        deviceListener = new AudioDeviceObserverAdapter() {

            @Override
            public void onDeviceReplaced(final AudioDevice oldDevice, final AudioDevice newDevice) {
                if (isBluetoothDevice(oldDevice) != isBluetoothDevice(newDevice)
                        && switchStrategy != null
                        && switchStrategy != AudioSwitchStrategy.Never) {
                    DDLog.d(TAG, "onAudioDeviceChange oldDevice:"
                            + (oldDevice != null ? oldDevice.getAudioType() : "null")
                            + " newDevice:"
                            + (newDevice != null ? newDevice.getAudioType() : "null"));
                    // The gray key moves the rebuild and switch onto TaskRunner2, out of the
                    // observer callback.
                    if (isSwitchAnrFixEnabled()) {
                        TaskRunner2.post(new Runnable() {
                            @Override
                            public void run() {
                                reinitAudioOptions(newDevice);
                                switchRecordOptionTo("old " + (isBluetoothDevice(oldDevice) ? "bluetooth" : "non_bluetooth") +
                                        " device change to new " + (isBluetoothDevice(newDevice) ? "bluetooth" : "non_bluetooth")
                                        + " device.", 0);
                            }
                        });
                    } else {
                        reinitAudioOptions(newDevice);
                        switchRecordOptionTo("old " + (isBluetoothDevice(oldDevice) ? "bluetooth" : "non_bluetooth") +
                                " device change to new " + (isBluetoothDevice(newDevice) ? "bluetooth" : "non_bluetooth")
                                + " device.", 0);
                    }
                }
            }
        };
    }

    private boolean isSwitchAnrFixEnabled(){
        return sessionConfig.getProperty(OwtSessionConfig.GrayKey.FIX_AUDIO_OPTION_SWITCH_ANR);
    }

    /**
     * Entry point for all engine events; it uses the same gray key as device changes to choose
     * between running now and posting.
     */
    public void onMcsEvent(final McsEvent event) {
        if (isSwitchAnrFixEnabled()) {
            TaskRunner2.post(new Runnable() {
                @Override
                public void run() {
                    handleEvent(event);
                }
            });
        } else {
            handleEvent(event);
        }
    }

    /**
     * Routes an event by its code. Codes not listed here are ignored.
     */
    private void handleEvent(McsEvent event) {
        if (event == null) {
            return;
        }
        if (event.getCode() == McsCode.kMcsMicrophoneStartCaptureSuccess.getCode()
                || event.getCode() == McsCode.kMcsSpeakerStartPlayoutSuccess.getCode()) {
            // A capture success sets recordState to 1; firstRecordInfo keeps the first parsed info
            // across all later successes and failures, while recordInfo always holds the latest.
            if (event.getCode() == McsCode.kMcsMicrophoneStartCaptureSuccess.getCode()) {
                stats.recordStarted = true;
                stats.recordState = 1;
                stats.recordInfo = AudioDeviceInfo2.parse(event.getAttr());
                if (stats.firstRecordInfo == null) {
                    stats.firstRecordInfo = stats.recordInfo;
                }
            } else {
                stats.playInfo = AudioDeviceInfo2.parse(event.getAttr());
                stats.playStarted = true;
            }
        } else if (event.getCode() == McsCode.kMcsMicrophoneInitFailed.getCode()
                || event.getCode() == McsCode.kMcsMicrophoneStartCaptureFailed.getCode()) {
            // An init or capture failure sets recordState to -1. When a retry is scheduled, the
            // caller's event object is changed in place to carry retry_enabled.
            stats.recordState = -1;
            stats.recordInfo = AudioDeviceInfo2.parse(event.getAttr());
            if (stats.firstRecordInfo == null) {
                stats.firstRecordInfo = stats.recordInfo;
            }
            if (retryRecord()) {
                try {
                    JSONObject attr = new JSONObject(event.getAttr());
                    attr.put(RETRY_ENABLED_KEY, String.valueOf(true));
                    event.setAttr(attr.toString());
                } catch (JSONException e) {
                    DDLog.logException(TAG, e);
                }
            }
        } else if (event.getCode() == McsCode.kMcsAudioEnergy.getCode()) {
            handleAudioEnergy(event);
        } else if (event.getCode() == McsCode.kMcsAudioDeviceConfigChange.getCode()) {
            // The count is only reported; the flag arms a single savePreferOption() in
            // handleEnergyStat().
            stats.configChangeCount++;
            configChanged = true;
        } else if (event.getCode() == McsCode.kMcsSystemSampleRateChange.getCode()) {
            try {
                // A missing key reads as false; invalid JSON keeps the previous value.
                sampleRateChanged = new JSONObject(event.getAttr()).optBoolean("system_sample_rate_change");
            } catch (JSONException ignore) {
            }
        }  else if (event.getCode() == McsCode.kMcsAudioProcessingMonitor.getCode()) {
            handleAudioProcessing(event);
        }
    }

    /**
     * Missing keys read as 0. lhm keeps a running maximum. The duration goes to a bucket by lh:
     * above 80 goes to index 3, 51–80 to 2, 31–50 to 1, and everything else to 0. For example,
     * lh=60 with duration 2000 adds 2000 to localHighDurations[2].
     */
    private void handleAudioProcessing(McsEvent event) {
        // attr carries "lh", "lhm" and "duration"
        try {
            JSONObject systemInfo = new JSONObject(event.getAttr());
            // keep the max "lhm" and sum the duration into buckets by "lh"
            stats.maxLocalHigh = Math.max(stats.maxLocalHigh, systemInfo.optInt("lhm"));
            long duration = systemInfo.optInt("duration");
            int levelHigh = systemInfo.optInt("lh");
            if (levelHigh > 80) {
                stats.localHighDurations[3] = stats.localHighDurations[3] + duration;
            } else if (levelHigh > 50) {
                stats.localHighDurations[2] = stats.localHighDurations[2] + duration;
            } else if (levelHigh > 30) {
                stats.localHighDurations[1] = stats.localHighDurations[1] + duration;
            } else {
                stats.localHighDurations[0] = stats.localHighDurations[0] + duration;
            }
        } catch (JSONException ex) {
            DDLog.logError(TAG, "handleAudioProcessingEvent " + ex.getMessage());
        }
    }

    /**
     * Any parse failure, whatever its type, is logged at debug level and the report is dropped.
     */
    private void handleAudioEnergy(McsEvent event) {
        if (event == null) {
            return;
        }
        try {
            final AudioEnergyStat stat = JSON.parseObject(event.getAttr(), AudioEnergyStat.class);
            handleEnergyStat(stat);
        } catch (Throwable e) {
            DDLog.d(TAG, "parse audio energy failed " + e.getMessage());
        }
    }

    /**
     * Every report adds to the duration totals. Callback counts and max levels come only from
     * reports that actually recorded or played. The record checks run only for reports that
     * recorded for longer than 1500 ms, while the play retry check at the end runs for every
     * report.
     */
    private void handleEnergyStat(AudioEnergyStat stat) {
        if (stat == null) {
            return;
        }
        switchedRecently = false;
        stats.totalDuration += stat.duration;
        stats.totalRecDuration += stat.recDuration;
        if (stat.recDuration > 0) {
            stats.totalRecCallbacks += stat.recCallbacks;
            stats.maxRecLevel = Math.max(stats.maxRecLevel, stat.recLevel);
        }
        stats.totalPlayDuration += stat.playDuration;
        if (stat.playDuration > 0) {
            stats.totalPlayCallbacks += stat.playCallbacks;
            stats.maxPlayLevel = Math.max(stats.maxPlayLevel, stat.playLevel);
        }
        if (stat.recDuration > MIN_REC_DURATION_MS) {
            // Callbacks per second, using integer division. For example, 12 callbacks over 2000 ms
            // gives 12*1000/2000 = 6, which is below 10, so it is reported.
            int avgRecCallbacks = stat.recCallbacks * 1000 / stat.recDuration;
            if (avgRecCallbacks < MIN_AVG_REC_CALLBACKS) {
                reportLowRecCallbacks(avgRecCallbacks, stat.duration);
            }
            // Interruption starts when a report has no callbacks or zero level while at least two
            // recordings are active. It ends at the first evaluated report where fewer than two
            // remain. interruptOccurred stays set for the whole session.
            if (stats.interrupted) {
                if (!hasMultipleRecorders()) {
                    stats.interrupted = false;
                    DDLog.d(TAG, "audio interrupt stop");
                    McsEvent event = new McsEvent("audio_device",
                            McsEvent.McsEventLevel.kMcsEventInfo.getCode(),
                            McsCode.kMcsAudioInterruptStop.getCode(),
                            McsCode.kMcsAudioInterruptStop.getMsg(), "");
                    listener.onMcsEvent(event);
                }
            } else if ((stat.recCallbacks <= 0 || stat.recLevel <= 0) && hasMultipleRecorders()) {
                stats.interrupted = true;
                stats.interruptOccurred = true;
                DDLog.d(TAG, "audio interrupt start");
                McsEvent event = new McsEvent("audio_device",
                        McsEvent.McsEventLevel.kMcsEventInfo.getCode(),
                        McsCode.kMcsAudioInterruptStart.getCode(),
                        McsCode.kMcsAudioInterruptStart.getMsg(), "");
                listener.onMcsEvent(event);
            }
            // An interruption blocks all switching. The branches are tried in order: no callbacks
            // at all, then more than 4000 ms recorded in total with a max level still at or below
            // 0, then a level above 5000. A null strategy passes this test but matches neither
            // switch branch, so it can still reach the save branch.
            if (!stats.interrupted && switchStrategy != AudioSwitchStrategy.Never) {
                if (stat.recCallbacks <= 0) {
                    if (switchStrategy == AudioSwitchStrategy.SwitchWithRecCallback || switchStrategy == AudioSwitchStrategy.SwitchWithRecCallbackOrLevel) {
                        switchRecordOption("no rec callbacks");
                    }

                } else if (stats.totalRecDuration > MIN_REC_DURATION_FOR_LEVEL
                        && stats.maxRecLevel <= 0) {
                    if (switchStrategy == AudioSwitchStrategy.SwitchWithRecCallbackOrLevel) {
                        switchRecordOption("low max rec level: " + stats.maxRecLevel);
                    }

                } else if (stat.recLevel > LOW_REC_LEVEL) {
                    // The loud level marks the option in recordInfo as reliable. Clearing
                    // configChanged stops further saves until the next config change event.
                    if (configChanged && stats.recordInfo != null) {
                        // reliable audio record option
                        savePreferOption(stats.recordInfo.option);
                        configChanged = false;
                    }
                }
            }
            // Fires on every evaluated report while the condition holds. Because maxRecLevel is a
            // running maximum, any positive level ever seen stops it for good.
            if (!stats.interrupted && stats.maxRecLevel <= 0 && stats.totalRecDuration > MIN_REC_DURATION_FOR_LEVEL) {
                McsEvent event = new McsEvent("audio_device",
                        McsEvent.McsEventLevel.kMcsEventError.getCode(),
                        McsCode.kMcsAudioRecordLevelException.getCode(),
                        McsCode.kMcsAudioRecordLevelException.getMsg(),
                        StringUtils3.concat("max rec ", String.valueOf(stats.maxRecLevel), " in total duration ", String.valueOf(stats.totalRecDuration)));
                listener.onMcsEvent(event);
            }
        }

        // Needs the gray key, no play callbacks over more than 2000 ms of playout, and no record
        // switch during this call. The result of retryPlay() (true when scheduled) is only logged.
        if(null != sessionConfig && sessionConfig.getProperty(OwtSessionConfig.GrayKey.AUDIO_TRACK_PLAY_CALLBACK_EXCEPTION_RETRY_ENABLE)
                && stat.playCallbacks <= 0  && stat.playDuration > MIN_PLAY_DURATION_MS && !switchedRecently){
            //try to resolve player exception for audioTrack.
            DDLog.d(TAG, "retry audio play: " + retryPlay());
        }
    }

    /**
     * totalDuration receives the single report's duration. With the gray key there is one McsEvent
     * whose attr is the switch_enabled pair. Without it, the same text detail goes both to
     * StatsReporter and to the listener.
     */
    private void reportLowRecCallbacks(int avgRecCallbacks, int totalDuration) {
        if (isSwitchAnrFixEnabled()) {
            McsEvent event = new McsEvent("audio_device",
                    McsEvent.McsEventLevel.kMcsEventError.getCode(),
                    McsCode.kMcsAudioRecordEnergyException.getCode(),
                    McsCode.kMcsAudioRecordEnergyException.getMsg(),
                    JsonUtils6
                            .toJsonPair(SWITCH_ENABLED_KEY, String.valueOf(canSwitchRecordOption())));
            listener.onMcsEvent(event);
        } else {
            StatsReporter.reportEvent(new Event(listener.getRoomId(), McsCode.kMcsAudioRecordEnergyException.getMsg())
                    .setCode(McsCode.kMcsAudioRecordEnergyException.getCode())
                    .setLevel(Event.EventLevel.Error)
                    .setDetail(StringUtils3.concat("average rec callbacks ", String.valueOf(avgRecCallbacks), "/s in duration ", String.valueOf(totalDuration))));
            McsEvent event = new McsEvent("audio_device",
                    McsEvent.McsEventLevel.kMcsEventError.getCode(),
                    McsCode.kMcsAudioRecordEnergyException.getCode(),
                    McsCode.kMcsAudioRecordEnergyException.getMsg(),
                    StringUtils3.concat("average rec callbacks ", String.valueOf(avgRecCallbacks), "/s in duration ", String.valueOf(totalDuration)));
            listener.onMcsEvent(event);
        }

    }

    /**
     * True when the strategy is not Never and the current index is not the last. For example, with
     * size 3, index 1 gives 1 < 2, which is true; index 2 gives false. A null strategy counts as
     * switchable.
     */
    private boolean canSwitchRecordOption() {
        return switchStrategy != AudioSwitchStrategy.Never
                && audioDeviceCtl.getAudioDeviceOptionIndex() < audioDeviceCtl.getAudioDeviceOptionSize() - 1;
    }

    private void switchRecordOption(String reason) {
        // Passes current index + 1 as is; the value returned by switchAudioDeviceOption is only
        // logged.
        switchRecordOptionTo(reason, audioDeviceCtl.getAudioDeviceOptionIndex() + 1);
    }

    private void switchRecordOptionTo(String reason, int position) {
        // Set before switching so that a play retry in the same handleEnergyStat() call is
        // skipped.
        switchedRecently = true;
        DDLog.d(TAG, "switch audio record, reason: " + reason);
        DDLog.d(TAG, "switch audio record, result: " + audioDeviceCtl.switchAudioDeviceOption(position));
    }

    private void savePreferOption(String option) {
        McsConfigUtils.savePreferAudioRecordOption(option);
    }

    /**
     * Allows up to 3 attempts. It resets with video disabled, then 100 ms later on the main
     * handler resets with video enabled unless stop() has run. With the gray key, both steps go
     * through the main handler, so the first is queued ahead of the delayed second.
     */
    private boolean retryRecord() {
        if (stats.recordRetryCount >= MAX_RETRY_RECORD) {
            return false;
        }
        stats.recordRetryCount++;
        DDLog.d(TAG, "retry audio record count " + stats.recordRetryCount);
        if(sessionConfig.getProperty(OwtSessionConfig.GrayKey.FIX_AUDIO_THREAD_CHECK_INVALID)) {
            ThreadDispatcher.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.resetAudioDevice(false);
                }
            });
        } else {
            listener.resetAudioDevice(false);
        }
        ThreadDispatcher.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isStarted()) {
                    listener.resetAudioDevice(true);
                }
            }
        }, 100);
        return true;
    }

    /**
     * Allows up to 3 attempts; the reset itself is posted through TaskRunner2, so true means
     * scheduled, not done.
     */
    private boolean retryPlay() {
        if (stats.playRetryCount >= MAX_RETRY_PLAY) {
            return false;
        }
        stats.playRetryCount++;
        DDLog.d(TAG, "retry audio play count " + stats.playRetryCount);
        TaskRunner2.post(new Runnable() {
            @Override
            public void run() {
                audioDeviceCtl.resetAudioRecordingOrPlaying(false, true);
            }
        });
        return true;
    }

    /**
     * Bluetooth is decided from the current device on the calling thread, even when the init is
     * posted. The saved preferred option is passed only for a strategy other than null or Never;
     * otherwise an empty string is passed.
     */
    public void init(final AudioSwitchStrategy switchStrategy) {
        this.switchStrategy = switchStrategy;
        final boolean isBluetooth = isBluetoothDevice(AudioDeviceManager.getInstance().getCurrentDevice());
        if (isSwitchAnrFixEnabled()) {
            TaskRunner2.post(new Runnable() {
                @Override
                public void run() {
                    // Reads the field when the task runs, not the parameter captured at call time.
                    if (null == AudioEnergyController.this.switchStrategy || AudioEnergyController.this.switchStrategy == AudioSwitchStrategy.Never) {
                        audioDeviceCtl.initAudioOptions(true, isBluetooth, false, "");
                    } else {
                        audioDeviceCtl.initAudioOptions(true, isBluetooth, false, McsConfigUtils.readPreferAudioRecordOption());
                    }
                }
            });
        } else {
            if (null == this.switchStrategy || this.switchStrategy == AudioSwitchStrategy.Never){
                audioDeviceCtl.initAudioOptions(true, isBluetooth, false, "");
            } else {
                audioDeviceCtl.initAudioOptions(true, isBluetooth, false, McsConfigUtils.readPreferAudioRecordOption());
            }
        }
        recordingApps = RecordingAppUtils.getRecordingApps(context);
        DDLog.d(TAG, "init recording apps " + recordingApps);
    }

    /**
     * Does nothing for a null or Never strategy.
     */
    private void reinitAudioOptions(AudioDevice device) {
        if (null != this.switchStrategy && this.switchStrategy != AudioSwitchStrategy.Never) {
            final boolean isBluetooth = isBluetoothDevice(device);
            audioDeviceCtl.initAudioOptions(true, isBluetooth, false, McsConfigUtils.readPreferAudioRecordOption());
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Registers the observer; device changes take effect only after init() has set a strategy
     * other than null or Never.
     */
    public void start() {
        TaskRunner2.post(new Runnable() {
            @Override
            public void run() {
                audioDeviceCtl.logAudioState(TAG);
            }
        });
        AudioDeviceManager.getInstance().addObserver(deviceListener);
    }

    public void setAutoSwitch(boolean autoSwitch) {
        this.autoSwitch = autoSwitch;
    }

    /**
     * Only the first call reports statistics, but every call removes the observer and may clear
     * the option. For example, totalRecDuration 12000 with maxRecLevel 3000 clears it, because
     * there was more than 10 s of recording and the level never exceeded 5000.
     */
    public void stop() {
        if (!started) {
            started = true;
            reportStatistics();
        }
        AudioDeviceManager.getInstance().removeObserver(deviceListener);
        if (autoSwitch) {
            if (stats.totalRecDuration > MIN_REC_DURATION_FOR_CLEAR
                    && stats.maxRecLevel <= LOW_REC_LEVEL) {
                // clear the pref audio option
                savePreferOption("");
            }
        }
    }

    private boolean isBluetoothDevice(AudioDevice device) {
        // Both Bluetooth and A2dp types count; null is false.
        return device != null && (device.getAudioType() == AudioType.Bluetooth || device.getAudioType() == AudioType.A2dp);
    }

    /**
     * Logs the totals and sends one AudioEnergyData to McsStatistic; recordInfo is the latest
     * parsed info, not the first.
     */
    private void reportStatistics() {
        final int averageRecCallbacks = stats.averageRecCallbacks();
        final int averagePlayCallbacks = stats.averagePlayCallbacks();
        DDLog.d(TAG, StringUtils3.concat(", roomId: ", listener.getRoomId(),
                ", duration: ", String.valueOf(stats.totalDuration),
                ", average rec callbacks: ", String.valueOf(averageRecCallbacks),
                ", max rec level: ", String.valueOf(stats.maxRecLevel),
                ", average play callbacks: ", String.valueOf(averagePlayCallbacks),
                ", max play level: ", String.valueOf(stats.maxPlayLevel),
                ", total rec duration: ", String.valueOf(stats.totalRecDuration),
                ", total play duration: ", String.valueOf(stats.totalPlayDuration)
        ));

        AudioEnergyData data = new AudioEnergyData();
        data.averageRecCallbacks = averageRecCallbacks;
        data.maxRecLevel = stats.maxRecLevel;
        data.averagePlayCallbacks = averagePlayCallbacks;
        data.maxPlayLevel = stats.maxPlayLevel;
        data.duration = stats.totalDuration;
        data.confId = listener.getRoomId();
        data.deviceInfo = stats.recordInfo;
        data.isPlaying = stats.playStarted;
        data.isRecording = stats.recordStarted;
        data.changeCount = stats.configChangeCount;
        McsStatistic.onEvent(data);
    }

    /**
     * Counts active recording configurations on Android N and later; two or more means another
     * recorder is active. Earlier versions always return false, so no interruption is detected
     * there.
     */
    private boolean hasMultipleRecorders() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                List<AudioRecordingConfiguration> list = am.getActiveRecordingConfigurations();
                return list != null && list.size() >= 2;
            }
        }
        return false;
    }

    /**
     * Returns the live instance that the controller keeps updating.
     */
    public AudioEnergyTotals getStats() {
        return stats;
    }

    /**
     * Writes only into basic: the number of recording apps found at init and 1 or 0 for the sample
     * rate change. vals is left untouched.
     */
    public void appendStats(Map<String, String> basic, Map<String, Double> vals) {
        if (basic != null) {
            basic.put("audio_init_rec_apps", String.valueOf(CollectionUtils4.sizeOf(recordingApps)));
            basic.put("audio_sample_rate_change",Integer.toString(sampleRateChanged ? 1 : 0));
        }
    }
}
