/*
 * Turns engine error and warning events of a conference session into alarms, at most one per event
 * code per session. setSession must be called first: it resets the per-code counters and
 * subscribes this object to the session's events. onEvent then filters each event and counts it.
 * On a code's first occurrence, the code is mapped through a lazily built static table to an alarm
 * type and sent through AlarmReporter. Codes missing from the table fall back to a general error
 * or warning type, chosen by the event level.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.statistic.Event;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import owt.base.McsCode;

public class McsAlarmListener extends BaseConfBehavior implements IConfSession.EventListener {

    /**
     * Compared with the session's time in the Running state, and applied only to the codes listed
     * in isIgnoredWhileStarting.
     */
    private final static int ALARM_THROTTLE_MS = 2000; // 会议运行未满该时长时忽略部分事件

    /**
     * Shared by all instances and filled on first use by getAlarmTypeMap.
     */
    private static Map<Integer, TeleConfAlarmHelper.AlarmType> alarmTypeMap;

    /**
     * Occurrences seen per event code for the current session. It is replaced by an empty map on
     * every setSession, so each new session alarms again on its first occurrence of a code.
     */
    private Map<Integer, Integer> eventCounts;

    public McsAlarmListener() {

    }

    @Override
    public void setSession(IConfSession session) {
        super.setSession(session);
        // The counter map is created before the listener is registered, so events delivered after
        // registration always find it in place.
        eventCounts = new ConcurrentHashMap<>();
        session.addEventListener(this);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onEvent(Event e) {
        if(e == null) return;
        // Events after the session has ended, and any level other than Error or Warning, are
        // dropped before counting.
        if(getSession().getState() == IConfSession.ConfState.Ended) return;
        if(e.level != Event.EventLevel.Error && e.level != Event.EventLevel.Warning) return;

        // 会议运行未满 2s 时忽略 NetEq 缓冲刷新和音频卡顿事件
        if(isIgnoredWhileStarting(e.code) && getSession().getStateDuration(IConfSession.ConfState.Running) < ALARM_THROTTLE_MS) {
            return;
        }

        // An alarm is raised only while the stored count reads as 0. Each accepted event then
        // increments it, so later repeats of a code are counted but not alarmed.
        int count = LongParser.toInt(eventCounts.get(e.code));
        if(count == 0) {
            // 只上报第一次
            raiseAlarm(e);
        }

        eventCounts.put(e.code, ++count);
    }

    private void raiseAlarm(Event event) {
        if(event == null) return;

        TeleConfAlarmHelper.AlarmType alarmType = resolveAlarmType(event);
        if(alarmType == TeleConfAlarmHelper.AlarmType.TYPE_NONE) return;

        // The alarm carries the event message, the numeric code and the extra text as extras, plus
        // the session.
        AlarmReporter.create(alarmType)
                .setEventName(event.message)
                .putExtra("mcs_code", String.valueOf(event.code))
                .putExtra("mcs_code_extra", event.attr)
                .setSession(getSession())
                .report();
    }

    private Map<Integer, TeleConfAlarmHelper.AlarmType> getAlarmTypeMap() {
        // Built on the first lookup and reused afterwards. Several camera codes share the video
        // device-exception type, and the microphone and speaker codes share the audio one;
        // deduplication in onEvent still works per code.
        if(alarmTypeMap == null) {
            alarmTypeMap = new HashMap<>();
            alarmTypeMap.put(McsCode.kMcsWarningMediaPoorNetwork.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_ENGINE_MEDIA_POOR);
            alarmTypeMap.put(McsCode.kMcsWarningConnectionPoorNetwork.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_ENGINE_CONNECTION_POOR);
            alarmTypeMap.put(McsCode.kMcsVideoDecodeError.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ENGINE_VIDEO_DECODE_ERROR);
            alarmTypeMap.put(McsCode.kMcsVideoDecodeFallbackSW.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ENGINE_VIDEO_DECODE_FALLBACK_SW);
            alarmTypeMap.put(McsCode.kMcsVideoEncodeFallbackSW.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ENGINE_VIDEO_ENCODE_FALLBACK_SW);
            alarmTypeMap.put(McsCode.kMcsVideoEncodeError.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ENGINE_VIDEO_ENCODE_ERROR);
            alarmTypeMap.put(McsCode.kMcsAudioFrozen.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ENGINE_AUDIO_FROZEN);
            alarmTypeMap.put(McsCode.kMcsNetEqPacketBufferFlushed.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ENGINE_NETEQ_BUFFER_FLUSH);
            alarmTypeMap.put(McsCode.kMcsIceDtlsError.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ENGINE_ICE_DTLS_ERROR);
            alarmTypeMap.put(McsCode.kMcsIceAllNetworkInterfaceBindFailed.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ENGINE_ICE_ALL_NETWORK_BIND_FAILED);
            alarmTypeMap.put(McsCode.kMcsIceFailed.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ENGINE_ICE_FAILED);
            alarmTypeMap.put(McsCode.kMcsWarningCongestionNetwork.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ENGINE_CONGESTION_NETWORK);
            alarmTypeMap.put(McsCode.kMcsVideoDecodeHWOveruse.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ENGINE_VIDEO_DECODE_HW_OVERUSE);

            alarmTypeMap.put(McsCode.kMcsVideoCameraFreezed.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_VIDEO_DEVICE_EXCEPTION);
            alarmTypeMap.put(McsCode.kMcsVideoOpenDeviceFailed.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_VIDEO_DEVICE_EXCEPTION);
            alarmTypeMap.put(McsCode.kMcsVideoStartCaptureFailed.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_VIDEO_DEVICE_EXCEPTION);
            alarmTypeMap.put(McsCode.kMcsMicrophoneInitFailed.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_AUDIO_DEVICE_EXCEPTION);
            alarmTypeMap.put(McsCode.kMcsMicrophoneStartCaptureFailed.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_AUDIO_DEVICE_EXCEPTION);
            alarmTypeMap.put(McsCode.kMcsMicrophoneStopCaptureFailed.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_AUDIO_DEVICE_EXCEPTION);
            alarmTypeMap.put(McsCode.kMcsSpeakerInitFailed.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_AUDIO_DEVICE_EXCEPTION);
            alarmTypeMap.put(McsCode.kMcsSpeakerStartPlayoutFailed.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_AUDIO_DEVICE_EXCEPTION);
            alarmTypeMap.put(McsCode.kMcsSpeakerStopPlayoutFailed.getCode(), TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_AUDIO_DEVICE_EXCEPTION);
        }
        return alarmTypeMap;
    }

    private TeleConfAlarmHelper.AlarmType resolveAlarmType(Event event) {
        if(event == null) return TeleConfAlarmHelper.AlarmType.TYPE_NONE;
        // Codes in the table keep their specific type. Any other code becomes a general error when
        // the level is Error and a general warning otherwise, which after the onEvent filter means
        // Warning.
        TeleConfAlarmHelper.AlarmType alarmType = getAlarmTypeMap().get(event.code);
        if(alarmType != null) {
            return alarmType;
        } else {
            return event.level == Event.EventLevel.Error ?
                    TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ENGINE_GENERAL_ERROR :
                    TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ENGINE_GENERAL_WARNING;
        }
    }

    /**
     * These two codes are the ones held back during the first ALARM_THROTTLE_MS of the Running
     * state.
     */
    private boolean isIgnoredWhileStarting(int code) {
        return code == McsCode.kMcsNetEqPacketBufferFlushed.getCode() ||
                code == McsCode.kMcsAudioFrozen.getCode();
    }
}
