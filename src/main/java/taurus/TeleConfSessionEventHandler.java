/*
 * Listens to one conference session's SDK events and passes each event to an ordered chain of
 * handlers. It shows a howling prompt when needed and turns error and warning events into alarms,
 * raising at most one alarm per distinct code per session. Every Error or Warning code that passes
 * the silence-window filter is counted in a per-session map. When the session's state listener
 * sees Ended, those counts are committed as one monitoring event with session dimensions and
 * duration. Events that arrive after Ended are dropped, so the counts no longer change once they
 * are reported.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.McsCodeAndroid;
import com.alibaba.android.mozisdk.statistic.Event;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper.AlarmType;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import owt.base.McsCode;

/**
 * 监听会议sdk事件, 上报必要的数据
 */
public class TeleConfSessionEventHandler implements IConfSession.EventListener {


    private static final String TAG = "TeleConfSessionEventHandler";

    /**
     * 某些事件做静默期处理，即会议运行后2秒内发生的不算
     */
    private static final int SILENCE_WINDOW_MS = 2000;

    private IConfSession session;
    /**
     * Per-session count of each Error or Warning code that passed the silence filter; a stored
     * count reading 0 means the next such event raises the alarm, and the whole map is reported
     * when the session ends.
     */
    private Map<Integer, Integer> eventCounts;

    /**
     * Static and filled lazily by getAlarmTypes, so one code-to-alarm table is shared by all
     * instances; codes missing from it fall back to a general error or warning alarm.
     */
    private static Map<Integer, TeleConfAlarmHelper.AlarmType> alarmTypes;

    /**
     * 各种handler
     */
    private List<ConfEventHandler> handlers;

    /**
     * Registers for the session's state changes so that the counts are reported once the session
     * reaches Ended, then builds the handler chain.
     */
    public TeleConfSessionEventHandler(IConfSession session) {
        this.session = session;

        //session结束后上报统计
        this.session.addStateListener(new IConfSession.StateListener() {
            @Override
            public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
                if (newState == IConfSession.ConfState.Ended) {
                    reportSessionStats();
                }
            }
        });

        eventCounts = new ConcurrentHashMap<>();

        // Handlers are consulted in insertion order, and a handler that returns true hides the
        // event from the ones after it, so moving an entry changes which handlers see an event.
        handlers = new LinkedList<>();
        handlers.add(new AudioDeviceEventHandler());
        handlers.add(new VideoDeviceEventHandler());
        handlers.add(new SubscribeMcuFailedHandler());
        handlers.add(new PublishFailedHandler());
        handlers.add(new NetworkEventHandler());

        handlers.add(new ServerFailoverQuitHandler());
        handlers.add(new SimulcastStateHandler());
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onEvent(Event event) {
        //忽略空事件及已结束会议的事件
        if (event == null || session.getState() == IConfSession.ConfState.Ended) {
            return;
        }
        // 各种handlers处理
        for (ConfEventHandler handler : handlers) {
            if (handler == null) {
                continue;
            }
            // handler主动决定是否不给后面的handler处理此事件
            if (handler.handleEvent(session, event)) {
                // Stopping the chain only skips later handlers; the howling check and the alarm
                // logic below still run for this event.
                break;
            }
        }
        // Howling is checked for every event at any level, before the Error/Warning filter can
        // return early.
        if (McsCode.kMcsApmHowlingDetected.getCode() == event.code) {
            this.onHowlingDetected();
        }
        // Only Error and Warning events go on to counting and alarms; events at other levels are
        // neither counted nor reported at session end.
        if (event.level != Event.EventLevel.Error && event.level != Event.EventLevel.Warning) {
            return;
        }

        //忽略某些情况
        if (isIgnoredCode(event.code) && this.session.getStateDuration(IConfSession.ConfState.Running) < SILENCE_WINDOW_MS) {
            //会议运行不足2秒
            return;
        }

        //过滤重复警告
        int count = LongParser.toInt(eventCounts.get(event.code));
        // The first occurrence of a code in this session raises an alarm unless McsCodeAndroid
        // classes it as an Android code; such codes are still counted. Example: kMcsAudioFrozen at
        // 1.5 s of Running returns above without being counted, so a repeat at 2.5 s still reads 0
        // and is the one alarmed.
        if (count == 0 && !McsCodeAndroid.isAndroidCode(event.code)) {
            //每次session保证相同alarm只发一次
            reportAlarm(event);
        }
        // The pre-increment stores count plus one, so every later event with this code sees a
        // non-zero count and skips the alarm.
        eventCounts.put(event.code, ++count);
    }

    /**
     * 静默期condition
     */
    private boolean isIgnoredCode(int c) {
        // Only these two codes get the start-of-Running silence window; every other code is
        // counted from its first event.
        return c == McsCode.kMcsNetEqPacketBufferFlushed.getCode() ||
                c == McsCode.kMcsAudioFrozen.getCode();
    }

    /**
     * 上报告警
     */
    private void reportAlarm(Event event) {
        if (event == null) {
            return;
        }

        AlarmType type = resolveAlarmType(event);
        if (type == AlarmType.TYPE_NONE) {
            return;
        }

        // The alarm carries the SDK message plus the numeric code and the event's extra as
        // mcs_code and mcs_code_extra, and is tied to this session before commit.
        AlarmReporter.
                create(type).
                setEventName(event.message).
                putExtra("mcs_code", String.valueOf(event.code)).
                putExtra("mcs_code_extra", event.attr).
                setSession(session).
                report();
    }

    /**
     * Builds the table on the first call and reuses it afterwards; the two silence-window codes
     * are included, so once the window has passed they still get their own alarm types.
     */
    private Map<Integer, AlarmType> getAlarmTypes() {
        if (alarmTypes == null) {
            alarmTypes = new HashMap<>();
            alarmTypes.put(McsCode.kMcsWarningMediaPoorNetwork.getCode(), AlarmType.TYPE_MOZI_ENGINE_MEDIA_POOR);
            alarmTypes.put(McsCode.kMcsWarningConnectionPoorNetwork.getCode(), AlarmType.TYPE_MOZI_ENGINE_CONNECTION_POOR);
            alarmTypes.put(McsCode.kMcsVideoDecodeError.getCode(), AlarmType.TYPE_MOZI_MCS_ENGINE_VIDEO_DECODE_ERROR);
            alarmTypes.put(McsCode.kMcsVideoDecodeFallbackSW.getCode(), AlarmType.TYPE_MOZI_MCS_ENGINE_VIDEO_DECODE_FALLBACK_SW);
            alarmTypes.put(McsCode.kMcsVideoEncodeFallbackSW.getCode(), AlarmType.TYPE_MOZI_MCS_ENGINE_VIDEO_ENCODE_FALLBACK_SW);
            alarmTypes.put(McsCode.kMcsVideoEncodeError.getCode(), AlarmType.TYPE_MOZI_MCS_ENGINE_VIDEO_ENCODE_ERROR);
            alarmTypes.put(McsCode.kMcsAudioFrozen.getCode(), AlarmType.TYPE_MOZI_MCS_ENGINE_AUDIO_FROZEN);
            alarmTypes.put(McsCode.kMcsNetEqPacketBufferFlushed.getCode(), AlarmType.TYPE_MOZI_MCS_ENGINE_NETEQ_BUFFER_FLUSH);
            alarmTypes.put(McsCode.kMcsIceDtlsError.getCode(), AlarmType.TYPE_MOZI_MCS_ENGINE_ICE_DTLS_ERROR);
            alarmTypes.put(McsCode.kMcsIceAllNetworkInterfaceBindFailed.getCode(), AlarmType.TYPE_MOZI_MCS_ENGINE_ICE_ALL_NETWORK_BIND_FAILED);
            alarmTypes.put(McsCode.kMcsIceFailed.getCode(), AlarmType.TYPE_MOZI_MCS_ENGINE_ICE_FAILED);
            alarmTypes.put(McsCode.kMcsWarningCongestionNetwork.getCode(), AlarmType.TYPE_MOZI_MCS_ENGINE_CONGESTION_NETWORK);
            alarmTypes.put(McsCode.kMcsVideoDecodeHWOveruse.getCode(), AlarmType.TYPE_MOZI_MCS_ENGINE_VIDEO_DECODE_HW_OVERUSE);
        }
        return alarmTypes;
    }

    private AlarmType resolveAlarmType(Event event) {
        if (event == null) {
            return AlarmType.TYPE_NONE;
        }
        AlarmType type = getAlarmTypes().get(event.code);
        if (type != null) {
            return type;
        }
        // Codes not in the table fall back by level: Error gives the general error alarm, and
        // anything else gives the general warning alarm, which in practice means Warning because
        // onEvent filters other levels earlier.
        return event.level == Event.EventLevel.Error ? AlarmType.TYPE_MOZI_MCS_ENGINE_GENERAL_ERROR : AlarmType.TYPE_MOZI_MCS_ENGINE_GENERAL_WARNING;
    }

    /**
     * 检测到啸叫时提示用户
     */
    private void onHowlingDetected() {
        // The prompt needs the session to be Running with isPaused() true; any other state falls
        // through to the log line at the end.
        if (this.session != null && this.session.getState() == IConfSession.ConfState.Running && this.session.isPaused()) {

            if (!ConferenceFeatureFlags.isMoziHowlingDetectEnabled()) {
                return;
            }

            // Both branches need more than one member; with the optimize flag on, the count comes
            // from ConfMemberUtils instead of the size of the filtered member list.
            if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
                int totalMemberCount = ConfMemberUtils2.getTotalMemberCount(this.session);
                if (totalMemberCount <= 1) {
                    ModuleLogger.log("mozi_conf", TAG, "onHowling ignored: members.size<1");
                    //忽略
                    return;
                }
            } else {
                List<ConfMember> members = this.session.filterMembers(null);
                if (members == null || members.size() <= 1) {
                    ModuleLogger.log("mozi_conf", TAG, "onHowling ignored: members.size<1");
                    //忽略
                    return;
                }
            }
            // Returns after the toast, so the ignored-howling log below is written only when the
            // state check fails.
            ToastProvider.getProvider().showToast(ConfResources.string.dt_mozi_howling_silence_tips);
            return;
        }

        ModuleLogger.log("mozi_conf", TAG, "onHowling ignored: conf not running or mic close");
    }

    private void showCongestionTips() {
        ToastProvider.getProvider().showToast(ConfResources.string.dt_conf_congestion_network_tips);
    }

    /**
     * 当会议结束了，上报统计事件
     */
    private void reportSessionStats() {
        // Runs from the Ended state change; the dimensions hold version 1 plus session data, and
        // the measures hold the session duration and one value per counted event code.
        DimensionValueSet dimensions = DimensionValueSet.create();
        dimensions.setValue("version", "1");
        MonitorHelper.setSessionDimensions(dimensions, this.session);

        MeasureValueSet values = MeasureValueSet.create();
        MonitorHelper.setDurationValue(values, this.session);
        //每个事件的发生次数
        Set<Map.Entry<Integer, Integer>> entries = eventCounts.entrySet();
        for (Map.Entry<Integer, Integer> entry : entries) {
            // Each code becomes a measure named by its decimal string; for example, a code counted
            // 3 times gives a measure named after that code with value 3.
            values.setValue(String.valueOf(entry.getKey()), LongParser.toInt(entry.getValue()));
        }
        MonitorHelper.commitEvent("mcs_android", "mcs_events", dimensions, values);
    }
}
