/*
 * Measures one conference: its length and the camera-on time, uploading both when the conference
 * ends normally. attach stores the session, adds this object as a listener and starts tracing and
 * monitors, then records start times as strings keyed on the session. Camera member events add up
 * the intervals during which the camera was open. onStateChange reports on Running→Ended, and the
 * first Ended tears everything down. A single shared instance tracks one session at a time.
 */
package taurus;

import android.os.SystemClock;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.Map;

/**
 * Conf behavior metrics evaluation
 */
public class ConfBehaviorStatistics implements ConfMember.StateChangeListener, IConfSession.StateListener {

    private static final String TAG = "ConfBehaviorStatistics";
    /**
     * Non-null only between attach and detach. Every handler returns early when it is null, so
     * events that arrive after detach are ignored.
     */
    private IConfSession conferenceSession;

    /**
     * Times are SystemClock.elapsedRealtime milliseconds stored as strings. KEY_CAMERA_DURATION
     * holds the sum of camera intervals that have already closed.
     */
    private static final String KEY_CONF_START_TIME = "k_conf_start_time";
    private static final String KEY_CAMERA_OPEN_TIME = "k_camera_open_time";
    private static final String KEY_CAMERA_DURATION = "k_camera_duration";

    private ConfBehaviorStatistics() {}

    /**
     * Null sessions are ignored. Listeners and tracing are set up before the start times are
     * recorded.
     */
    public void attach(IConfSession conferenceSession) {
        if (conferenceSession == null) {
            return;
        }

        this.conferenceSession = conferenceSession;
        this.conferenceSession.addStateListener(this);

        registerListeners();
        recordStartTimes();
    }

    @Override
    public void onStateChange(IConfSession.ConfState prevState, IConfSession.ConfState curState) {
        if (conferenceSession == null) {
            return;
        }

        // Metrics are collected on every transition into Running, not only the first one.
        if (curState == IConfSession.ConfState.Running) {
            // 收集指标数据
            ConfHolmesManager.getInstance().bindSession(conferenceSession);
        }

        // Only Running→Ended uploads. A session that ends from any other state is torn down
        // without a report.
        boolean isConfFinished = prevState == IConfSession.ConfState.Running && curState == IConfSession.ConfState.Ended;
        if (isConfFinished) {
            reportStatistics();
        }
        // detach sets conferenceSession to null, so any later Ended event stops at the null check
        // above.
        if (curState == IConfSession.ConfState.Ended) {
            // 只处理第一次结束事件
            detach();
        }
    }

    private void recordStartTimes() {
        if (conferenceSession == null) {
            return;
        }
        // elapsedRealtime is monotonic and keeps counting through deep sleep, so durations are not
        // affected by wall-clock changes. When C() holds, the camera clock starts at this same
        // instant.
        long startTime = SystemClock.elapsedRealtime();
        conferenceSession.getStatistics().put(KEY_CONF_START_TIME, String.valueOf(startTime));
        if (conferenceSession.getPreset().isCameraOpen()) {
            // 记录conf开始时的开启视频时间
            conferenceSession.getStatistics().put(KEY_CAMERA_OPEN_TIME, String.valueOf(startTime));
        }
    }

    /**
     * Must run before detach, because both duration getters and the session props read through
     * conferenceSession.
     */
    private void reportStatistics() {
        // 会议时长
        long confDuration = getConfDurationSeconds();
        // 开视频状态时长
        long cameraDuration = getCameraDurationSeconds();

        Map<String, String> props = ClickReporter.buildSessionProps(conferenceSession);
        props.put("conf_duration", String.valueOf(confDuration));
        props.put("camera_duration", String.valueOf(cameraDuration));
        Tracker2.getInstance().uploadClickPropsWithSpmD("summary_camera_duration", props);

        Logger3.log("mozi_conf", TAG,
                StringUtils3.concat("trace confDuration:", String.valueOf(confDuration), ",cameraDuration:", String.valueOf(cameraDuration)));
    }

    private void registerListeners() {
        if (conferenceSession == null) {
            return;
        }

        if (conferenceSession.getSelf() != null) {
            conferenceSession.getSelf().addStateChangeListener(this);
        }

        // 开始性能指标上报
        ConfHolmesManager.getInstance().start(ConfUtils3.getSessionTypeName(conferenceSession), conferenceSession);
        // 会议整体跟踪
        ProcessInfoBuilder mainSpan = ProcessInfoBuilder.forKey("MainFlow");
        // Marks the main span when the session was still Incoming at attach time.
        if (conferenceSession.getState() == IConfSession.ConfState.Incoming) {
            mainSpan.putTag("cause", "incoming");
        }
        ConfHolmesManager.getInstance().setMainSpan(mainSpan);

        // Both are started here and stopped in detach.
        SystemMonitor.start();
        AudioDeviceStatistic.registerListener();
    }

    /**
     * Undoes registerListeners and puts the session's end code (getOnlineMemberCount) on the main span
     * as end_code. It then stops tracing and clears the session field last.
     */
    private void detach() {
        if (conferenceSession != null) {
            conferenceSession.removeStateListener(this);
            if (conferenceSession.getSelf() != null) {
                conferenceSession.getSelf().removeStateChangeListener(this);
            }
            SystemMonitor.stop();
            AudioDeviceStatistic.unregisterListener();

            ProcessInfoBuilder mainSpan = ConfHolmesManager.getInstance().getMainSpan();
            if (mainSpan != null) {
                mainSpan.putValue("end_code", String.valueOf(conferenceSession.getOnlineMemberCount()));
            }

            ConfHolmesManager.getInstance().stopNow();
            conferenceSession = null;
        }
    }

    /**
     * Example: start stored as 10000, now 75500, so 65500 ms becomes 65 seconds; integer division
     * drops the remainder. A missing or non-positive start gives 0.
     */
    private long getConfDurationSeconds() {
        long startTime = ConvertUtil2.toLong(conferenceSession.getStatistics().get(KEY_CONF_START_TIME));
        long duration = 0;
        if (startTime > 0) {
            duration = SystemClock.elapsedRealtime() - startTime;
        }
        // 毫秒转为秒
        return duration / 1000;
    }

    /**
     * Adds the closed intervals already summed to any interval that is still open. Example: 30000
     * stored, camera opened at 50000, now 62000, so 30000 + 12000 = 42000 ms, which is 42 seconds.
     */
    private long getCameraDurationSeconds() {
        long totalDuration = ConvertUtil2.toLong(conferenceSession.getStatistics().get(KEY_CAMERA_DURATION));
        long currentDuration = 0;
        long startTime = ConvertUtil2.toLong(conferenceSession.getStatistics().get(KEY_CAMERA_OPEN_TIME));
        if (startTime > 0) {
            currentDuration = SystemClock.elapsedRealtime() - startTime;
        }
        // 毫秒转为秒
        return (totalDuration + currentDuration) / 1000;
    }

    @Override
    public void onStateChange(ConfMember.StateChangeEvent confMemberStateChangeEvent) {
        onMemberStateChange2(confMemberStateChangeEvent);
    }

    /**
     * Only camera changes of the member that is identical to conferenceSession.getSelf() are counted;
     * all other events return early.
     */
    private void onMemberStateChange2(ConfMember.StateChangeEvent confMemberStateChangeEvent) {
        if (conferenceSession == null) {
            return;
        }

        if (confMemberStateChangeEvent == null || confMemberStateChangeEvent.getMember() == null) {
            return;
        }

        if (conferenceSession.getSelf() != confMemberStateChangeEvent.getMember()) {
            return;
        }

        if (confMemberStateChangeEvent.getType() != ConfMember.StateType.Camera) {
            return;
        }

        // Opening records the time. Closing adds now minus that time to the stored total and then
        // clears the open time, which ends the interval. Example: total 5000, opened at 20000,
        // closed at 27000, so the new total is 12000.
        if (confMemberStateChangeEvent.getMember().isCameraOpen()) {
            // 开视频时
            conferenceSession.getStatistics().put(KEY_CAMERA_OPEN_TIME, String.valueOf(SystemClock.elapsedRealtime()));
        } else {
            // 关视频时
            long totalDuration = ConvertUtil2.toLong(conferenceSession.getStatistics().get(KEY_CAMERA_DURATION));
            long startTime = ConvertUtil2.toLong(conferenceSession.getStatistics().get(KEY_CAMERA_OPEN_TIME));
            if (startTime > 0) {
                totalDuration += SystemClock.elapsedRealtime() - startTime;
                conferenceSession.getStatistics().put(KEY_CAMERA_DURATION, String.valueOf(totalDuration));
            }
            conferenceSession.getStatistics().put(KEY_CAMERA_OPEN_TIME, null);
        }
    }

    /**
     * The holder class is initialized only on first use, and the JVM's class initialization makes
     * that creation thread-safe.
     */
    public static ConfBehaviorStatistics getInstance() {
        return SingletonHolder.INSTANCE;
    }

    static final class SingletonHolder {
        private static final ConfBehaviorStatistics INSTANCE = new ConfBehaviorStatistics();

        private SingletonHolder() {}
    }
}
