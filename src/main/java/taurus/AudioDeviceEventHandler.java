/*
 * Handles audio device events from the media engine. handleEvent dispatches on event.code: it reports
 * microphone and speaker start success or failure to monitoring, raises alarms on failures, and
 * may show mic-failure, ROM-update or speaker-failure dialogs, ringing an error tone. It returns
 * true for each code it recognizes, even when no dialog appears. alertShown is shared by the mic
 * and ROM paths and is never reset, so once one of them shows, neither shows again for this
 * instance; speakerAlertShown does the same for the speaker. measuresRegistered is static, so
 * metric registration happens once per process.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.mozisdk.EngineType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.client.AudioSwitchStrategy;
import com.alibaba.android.mozisdk.statistic.Event;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.wukong.openav.VoipRinger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import owt.base.McsCode;
import owt.base.api.IAudioDeviceCtl;

public class AudioDeviceEventHandler implements ConfEventHandler {
    private static final String TAG = "AudioDeviceEventHandler";
    private static final String MODULE_NAME = "mcs_android";
    // 录音模块启动
    private static final String EVENT_RECORD_START = "mcs_audio_record_start";
    // 播放模块启动
    private static final String EVENT_PLAY_START = "mcs_audio_play_start";
    // 是否成功启动
    private static final String KEY_SUCCESS = "success";
    /**
     * Static and set before registering, so every instance shares one registration.
     */
    private static boolean measuresRegistered = false;

    /**
     * Created on first use in showRingerAlert and then reused.
     */
    private VoipRinger ringer;
    private boolean alertShown = false;
    /**
     * Computed once in the constructor; stays false when isUsgidAllowed is off, and is passed to
     * the mic-failure dialog.
     */
    private boolean hasAudioOptions = false;
    private boolean speakerAlertShown = false;

    public AudioDeviceEventHandler() {
        if (ConferenceFeatureFlags.isUsgidAllowed()) {
            List<AudioOptionUtils.AudioOption> audioOptions = AudioOptionUtils.
                    listAudioOptions(AppContextHolder.getInstance().getContext());
            hasAudioOptions = audioOptions != null && audioOptions.size() > 0;
        }
    }

    @Override
    public boolean handleEvent(IConfSession session, Event event) {
        // A null session or event is reported as not handled.
        if (session == null || event == null) {
            return false;
        }
        // 录音失败
        if (event.code == McsCode.kMcsMicrophoneInitFailed.getCode()
                || event.code == McsCode.kMcsMicrophoneStartCaptureFailed.getCode()) {
            // Reports first, then parses event.attr as JSON; optBoolean defaults to false, so a
            // missing "retry_enabled" also leads to the alert. Malformed JSON is only logged, no
            // alert is shown, and the event still counts as handled.
            reportAudioEvent(EVENT_RECORD_START, event.roomId, false, AudioDeviceInfo2.parse(event.attr));
            ConfReporter.reportMicInit(session, false);
            try {
                JSONObject json = new JSONObject(event.attr);
                // 未开启自动重试时直接弹框提示
                boolean retryEnabled = json.optBoolean("retry_enabled");
                if (!retryEnabled) {
                    handleRecordException(session, event);
                }
            } catch (JSONException e) {
                Logger6.error(TAG, e);
            }
            return true;
        }

        if (event.code == McsCode.kMcsMicrophoneInitSuccess.getCode()) {
            reportAudioEvent(EVENT_RECORD_START, event.roomId, true, AudioDeviceInfo2.parse(event.attr));
            ConfReporter.reportMicInit(session, true);
            return true;
        }


        // 播放失败
        if (event.code == McsCode.kMcsSpeakerInitFailed.getCode()
                || event.code == McsCode.kMcsSpeakerStopPlayoutFailed.getCode()
                || event.code == McsCode.kMcsSpeakerStartPlayoutFailed.getCode()) {
            reportAudioEvent(EVENT_PLAY_START, event.roomId, false, AudioDeviceInfo2.parse(event.attr));
            // The speaker failure is always reported, but a dialog is only considered when this
            // flag is on.
            if (ConferenceFeatureFlags.isMoziOpenslesEnabledPlaceholder()) {
                handleSpeakerError(session, event);
            }
            return true;
        }
        if (event.code == McsCode.kMcsSpeakerStartPlayoutSuccess.getCode()) {
            reportAudioEvent(EVENT_PLAY_START, event.roomId, true, AudioDeviceInfo2.parse(event.attr));
            return true;
        }

        // Goes straight to the alert logic without reporting a start result.
        if (event.code == McsCode.kMcsAudioRecordEnergyException.getCode()) {
            handleRecordException(session, event);
            return true;
        }
        if (event.code == McsCode.kMcsAudioDeviceConfigChange.getCode()) {
            showRestartTips(session, event);
            return true;
        }
        // Only the ROM check runs here; no mic-failure dialog comes from this code.
        if (event.code == McsCode.kMcsAudioRecordLevelException.getCode()) {
            checkRomError(session, event);
            return true;
        }
        return false;
    }

    /**
     * Shows a toast only; session and event are not read.
     */
    private void showRestartTips(IConfSession session, Event event) {
        ToastProvider.getProvider().showToastText(StringResolver.getString(AppResources9.string.dt_conf_audio_restart_tips));
    }

    /**
     * Gated by the V2 UI flag. For an energy exception on the Mcs engine whose switch strategy is
     * not Never and whose V().C() is non-null, it reads "switch_enabled": when blank, it stays
     * silent while more device options remain (index 0 of size 3 gives 0 < 2, so return; index 2
     * goes on); when "true", it returns; any other value goes on.
     */
    private void handleRecordException(IConfSession session, Event event) {
        if (!ConferenceFeatureFlags.isVideoUiV2()) {
            return;
        }
        if (event.code == McsCode.kMcsAudioRecordEnergyException.getCode()
                && session.getEngineType() == EngineType.Mcs
                && session.getNetworkMonitor() != null
                && session.getNetworkMonitor().getAudioSwitchStrategy() != AudioSwitchStrategy.Never
                && session.getNetworkMonitor() != null
                && session.getNetworkMonitor().getSdkClient() != null) {
            String enabled = JsonUtils6.optJsonString(event.attr, "switch_enabled");
            if (StringUtils3.isBlank(enabled)) {
                IAudioDeviceCtl audioDeviceControl = session.getAudioDeviceControl();
                // 还有可切换的音频设备时不弹框
                if (audioDeviceControl != null
                        && audioDeviceControl.getAudioDeviceOptionIndex()
                        < audioDeviceControl.getAudioDeviceOptionSize() - 1) {
                    return;
                }
            } else if (Boolean.parseBoolean(enabled)) {
                // 已开启音频切换，这里直接忽略
                return;
            }
        }
        if (alertShown) {
            return;
        }

        // 录音失败尝试检查rom报错
        if (checkRomError(session, event)) {
            return;
        }

        // Without a valid foreground activity nothing is shown and alertShown stays false, so a
        // later event may try again.
        Activity activity = TeleConfTools.getForegroundActivity();
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        // Set before showing so that events arriving while the dialog is up are suppressed.
        alertShown = true;
        showRingerAlert(session, false);
        ConfMediaFailDialog.showMicFailedWithFlag(activity, hasAudioOptions, createRetryTask(session, event));
    }

    /**
     * The retry does nothing for energy and level exceptions; for other events it calls session.b_
     * with 10010.
     */
    private Runnable createRetryTask(final IConfSession session, final Event event) {
        return new Runnable() {
            @Override
            public void run() {
                if (event.code == McsCode.kMcsAudioRecordEnergyException.getCode()
                        || event.code == McsCode.kMcsAudioRecordLevelException.getCode()) {
                    return;
                }
                session.setRetryCount(10010);
            }
        };
    }


    /**
     * Returns true when an alert was already shown. Otherwise, when the MIUI flag is on and
     * AudioRomChecker reports a ROM error, it shows the ROM-update dialog, marks
     * "show_audio_error_rom_ever" on session.getStatistics() and tracks the display. It returns true after
     * showing, and false when no ROM error is found or no valid activity exists.
     */
    private boolean checkRomError(final IConfSession session, Event event) {
        if (alertShown) {
            return true;
        }
        // 录音失败尝试检查rom报错
        if (ConferenceFeatureFlags.isMiuiAudioErrorAlert() && AudioRomChecker.isAudioErrorRom(session)) {
            final Activity activity = TeleConfTools.getForegroundActivity();
            if (!ActivityUtils.isActivityValid(activity)) {
                return false;
            }
            alertShown = true;
            DDLog.d(TAG, "checkRomErrorAlert showRomMicrophoneError");
            showRingerAlert(session, true);
            ConfMediaFailDialog.showRomUpdate(activity, new Runnable() {
                        @Override
                        public void run() {
                            Tracker2.getInstance().ctrlClicked(ConfUtils3.getPageName(session),
                                    "audio_error_click_to_update_rom", null);
                            Intent intent = new Intent(
                                    "miui.intent.action.CHECK_UPDATE");
                            // The intent is started from the application context rather than an
                            // Activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContextHolder.getInstance().getContext()
                                    .startActivity(intent);
                        }
                    },
                    createRetryTask(session, event));
            if (session.getStatistics() != null) {
                session.getStatistics().put("show_audio_error_rom_ever", "1");
            }
            Tracker2.getInstance().ctrlClicked(ConfUtils3.getPageName(session), "show_rom_audio_error", null);
            return true;
        }
        return false;
    }

    /**
     * Rings only for sessions passing isInfoFlagX; force bypasses the ring feature flag, which the
     * ROM path uses and the mic path does not.
     */
    private void showRingerAlert(IConfSession session, boolean force) {
        if (!ConfUtils3.isInfoFlagX(session)) {
            return;
        }
        if (!force && !ConferenceFeatureFlags.isAudioErrorRingEnable()) {
            return;
        }
        if (ringer == null) {
            ringer = new VoipRinger(AppContextHolder.getInstance().getContext());
        }
        ringer.startRingingSimple(AppResources9.ringtone.audio_error, 0, false, false, true, null);
    }


    /**
     * Shown at most once per instance; a stop-playout failure is reported but never shows this
     * dialog.
     */
    private void handleSpeakerError(IConfSession session, Event event) {
        if (speakerAlertShown) {
            return;
        }
        if (event.code == McsCode.kMcsSpeakerStopPlayoutFailed.getCode()) {
            return;
        }
        Activity activity = TeleConfTools.getForegroundActivity();
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        speakerAlertShown = true;
        ConfMediaFailDialog.showSpeakerFailed(activity);
    }

    /**
     * Ensures registration before the first commit and records success as 1.0 or 0.0 with device
     * dimensions. Failures also raise an alarm carrying the id, the current time and a text such
     * as "mcs_audio_record_start, | " followed by String.valueOf(deviceInfo), which gives "null"
     * for a null info.
     */
    private static void reportAudioEvent(String eventName, String id, boolean success, AudioDeviceInfo2 deviceInfo) {
        registerMeasures();
        MeasureValueSet value = MeasureValueSet.create();
        value.setValue(KEY_SUCCESS, success ? 1.0 : 0.0);
        DimensionValueSet dimension = DimensionValueSet.create();
        AudioDeviceStatistic.setDimensionValues(dimension, deviceInfo);
        Tracker2.getInstance().commit(MODULE_NAME, eventName, dimension, value);
        if (!success) {
            TeleConfAlarmHelper.AlarmAction action = new TeleConfAlarmHelper.AlarmAction();
            action.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_AUDIO_DEVICE_EXCEPTION;
            action.id = id;
            action.actTime = System.currentTimeMillis();
            action.actReason = StringUtils3.concat(eventName, ", | ", String.valueOf(deviceInfo));
            TeleConfAlarmHelper.getInstance().reportAction(action);
        }
    }

    /**
     * Both events are registered with the same dimension and measure sets, so commits for either
     * use the "success" measure.
     */
    private static void registerMeasures() {
        if (measuresRegistered) {
            return;
        }
        measuresRegistered = true;

        DimensionSet dimension = DimensionSet.create();
        AudioDeviceStatistic.addDimensions(dimension);
        MeasureSet measure = MeasureSet.create();
        measure.addMeasure(KEY_SUCCESS);
        Tracker2.getInstance().register(MODULE_NAME, EVENT_RECORD_START, dimension, measure);
        Tracker2.getInstance().register(MODULE_NAME, EVENT_PLAY_START, dimension, measure);
    }

}
