/*
 * Persists a snapshot of the running conference's state so that, on a later launch, a session that
 * never ended normally can be reported as an abort. setSession fills an AbortState, registers
 * listeners and starts a polling task. Each listener callback, poll tick or setting change updates
 * fields and calls reportState, which builds a flat string map, turns it into JSON and writes it
 * to shared preferences on an executor. markReady reports the clean end, clears the stored
 * snapshot and unregisters everything. checkAborts runs on a later launch: any snapshot still
 * stored is treated as an abort and committed as a monitor event with an alarm.
 */
package taurus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalkbase.service.DDEudemonService;
import com.alibaba.android.dingtalkbase.utils.SimpleEventBus;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.tools.SelfProcessKillingWatcher;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey;
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import taurus.IoUtils;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompatAdapter;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.lifecycle.MemStateListener;
import com.alibaba.doraemon.utils.MemoryUtil;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import owt.base.PeerConnectionChannel;
import owt.base.utils.FeatureUtil;

/**
 * Keeps the current conference state persisted while a session runs, so that a session
 * that never ended cleanly can be reported as aborted on the next launch.
 */
public class McsAbortsStatistic extends BaseConfBehavior implements SimpleEventBus.EventListener, ConfMember.StateChangeListener {
    private static final String LOG_TAG = "McsAbortsStatistic";
    /**
     * Module and point names passed to MonitorHelper.commitEvent: one point for every end report,
     * aborted or not, and a second one when the stored snapshot came from a different app version.
     */
    private static final String MONITOR_MODULE = "mcs_android";
    private static final String MONITOR_POINT_ABORT = "mcs_abort";
    private static final String MONITOR_POINT_VERSION_CHANGED = "mcs_abort_app_version_changed";
    /**
     * Shared-preferences key for the JSON snapshot. writeState overwrites it on every reportState,
     * markReady writes an empty string to it, and readLastState reads it back on the next launch.
     */
    private static final String ABORT_STATE_PREF_KEY = "sp_mcs_abort";
    /**
     * The public constants are the keys of the report map. They are shared between buildReportMap,
     * the persisted JSON and reportAbort, so renaming one changes the reported dimension name and
     * how snapshots written before the change are read.
     */
    public static final String CONF_SIMULCAST_STATE = "conf_simulcast_state";
    public static final String ANR_ABORTED = "anr_aborted";
    public static final String ANR_OCCUR = "anr_occur";
    public static final String SELF_PROC_KILLED = "self_proc_killed";
    public static final String PROC_KILL_SO = "proc_kill_so";
    public static final String PROC_KILL_SYMBOL = "proc_kill_symbol";
    public static final String PROC_KILL_METHOD = "proc_kill_method";
    public static final String PROC_KILL_JAVA_SYMBOL = "proc_kill_java_symbol";
    public static final String TEMP_APP_VERSION = "temp_app_version";
    public static final String CONF_VIRTUAL_BG_STATE = "conf_virtual_bg_state";
    public static final String CONF_RACE_BEAUTY_STATE = "conf_race_beauty_state";
    public static final String CONF_CAMERA_STATE = "conf_camera_state";
    public static final String CONF_BEAUTY_STATE = "conf_beauty_state";
    public static final String DEVICE_BOOT_TIME = "device_boot_time";
    public static final String DEVICE_REBOOT = "device_reboot";
    public static final String DEVICE_ALIVE_DURATION = "device_alive_duration";
    public static final String DEVICE_BATTERY = "device_battery";
    public static final String DEVICE_START_BATTERY = "device_start_battery";
    public static final String DEVICE_CHARGING = "device_charging";
    public static final String DEVICE_TEMPERATURE = "device_temperature";
    public static final String OOM_INITED = "oom_inited";
    public static final String OOM_DUMPING = "oom_dumping";
    public static final String ORG_ID = "org_id";
    public static final String INDUSTRY_ID = "industry_id";
    public static final String INSTANCE_ID = "instance_id";
    public static final String SENSITIVE_APP_STATE = "sensitive_app_state";
    public static final String CONF_FLOAT_VIEW_STATE = "conf_float_view_state";
    public static final String DEVICE_UI_MODE = "device_ui_mode";
    public static final String DEVICE_SCREEN_INCHES = "device_screen_inches";
    public static final String ABORTED = "aborted";
    public static final String ABORT_INFO_TYPE = "abort_info_type";
    public static final String FOREGROUND = "foreground";
    public static final String CONF_STATE = "conf_state";
    public static final String CONF_DURATION = "conf_duration";
    public static final String CONF_MAX_MEMBER = "conf_max_member";
    public static final String CONF_MAX_ACTIVE_MEMBER = "conf_max_active_member";
    public static final String CONF_CUR_ACTIVITY = "conf_cur_activity";
    public static final String CONF_CUR_LAYOUT_MODE = "conf_cur_layout_mode";
    /**
     * Internal codes for screenReceiver. The two heap-dump broadcasts use the literals 2 and 3 in
     * both switches, so these four values must stay distinct, and KEY_NONE must stay outside them.
     */
    private static final int ACTION_SCREEN_ON = 0;
    private static final int ACTION_SCREEN_OFF = 1;
    private static final int KEY_NONE = -1;
    /**
     * Memory polling starts 3 seconds after setSession and repeats every 30 seconds, so a
     * snapshot's memory figures can be up to about 30 seconds old when the process dies.
     */
    private static final long POLL_PERIOD_SECONDS = 30L;
    private static final long POLL_DELAY_SECONDS = 3L;
    /**
     * Length of the array that collectMemInfo returns. The polling task ignores any array of a
     * different length, so this value, the array layout and the indices read in startMemoryPolling
     * must change together.
     */
    private static final int MEM_STATS_LENGTH = 7;
    /**
     * Event name on SimpleEventBus. It is registered in setSession only when ANR detection is on,
     * and onEvent matches against it.
     */
    private static final String ANR_OCCUR_EVENT = "anr_occur_event";
    public static final String CONF_CUR_TIME = "conf_cur_time";
    public static final String CONF_ON_TRIM_MEM_LEVEL = "conf_on_trim_mem_level";
    public static final String CONF_REPORT_TIME = "conf_report_time";
    public static final String CONF_REPORT_LAUNCH_TIME = "conf_report_launch_time";
    public static final String CONF_APP_LAUNCH_TIME = "conf_app_launch_time";
    public static final String CONF_APP_PID = "conf_app_pid";
    public static final String CONF_MCS_PROCESS_LAUNCH_TIME = "conf_mcs_process_launch_time";
    public static final String CONF_SCREEN_ON = "conf_screen_on";
    public static final String CONF_MEM = "conf_mem";
    public static final String CONF_HISTORY_CNT = "conf_history_cnt";
    public static final String CONF_PCC_HISTORY_CNT = "conf_pcc_history_cnt";
    public static final String CONF_CLOSE_CAMERA_WHEN_BACKGROUND = "conf_close_camera_when_background";
    public static final String CONF_INTERCEPT_EUDEMON_SERVICE = "conf_intercept_eudemon_service";
    public static final String CONF_EUDEMON_REBOOT_PROCESS = "conf_eudemon_reboot_process";
    public static final String ABORT_REASON = "abort_reason";
    public static final String ABORT_REASON_DESC = "abort_reason_desc";
    public static final String ABORT_SUB_REASON = "abort_sub_reason";
    public static final String ABORT_SUB_REASON_DESC = "abort_sub_reason_desc";
    public static final String ABORT_IMPORTANCE = "abort_importance";
    public static final String PROCCESS_LOG_DIR = "proccess_log_dir";
    public static final String SESSION_DURATION = "session_duration";
    public static final String CONF_CAUSE = "conf_cause";
    public static final String CONF_BIZ = "conf_biz";
    public static final String CONF_BIZ_DETAIL = "conf_biz_detail";
    public static final String CONF_ID = "conf_id";
    public static final String CONF_COLLABORATE_SHARE = "conf_collaborate_share";
    public static final String CONF_RENDER_TYPE_V2 = "conf_render_type_v2";
    public static final String CONF_TALK_RENDER_TYPE = "conf_talk_render_type";
    public static final String CONF_SPEAKER_RENDER_TYPE = "conf_speaker_render_type";
    public static final String CONF_FLOAT_VIEW = "conf_float_view";
    public static final String CONF_MULTI_PROCESS = "conf_multi_process";
    public static final String CONF_SUPPORT_MULTI_PROCESS = "conf_support_multi_process";
    public static final String CONF_TRY_MULTI_PROCESS = "conf_try_multi_process";
    public static final String CONF_END_CODE = "conf_end_code";
    /**
     * Counts setSession calls in this process across instances and is reported as
     * CONF_HISTORY_CNT. It is static and never reset, so a value of 3 means this is the third
     * session since the process started.
     */
    private static int confHistoryCount;
    /**
     * Extras of the last report that was sent with aborted=true. It is set only in reportAbort,
     * read through the getters and emptied by clearLastAbortState.
     */
    private static Map<String, String> lastAbortState;
    /**
     * Mutable snapshot for this session. Callbacks update it on the main thread, and
     * buildReportMap reads it to produce each persisted or reported map.
     */
    private final AbortState state = new AbortState();
    /**
     * Looked up once per instance and may be null, so every use below checks for null first.
     */
    private final LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
    private IConfSession session;
    /**
     * Set when setSession runs and used to derive sessionDuration. markReady sets it to -1.
     */
    private long sessionStartTime;
    /**
     * Handle of the repeating poll. A non-null value means polling is active, so
     * startMemoryPolling does not schedule a second task.
     */
    private ScheduledFuture memPollFuture;
    private AnrWatchDog anrWatcher;
    private SelfProcessKillingWatcher killingWatcher;
    /**
     * Forwards app foreground and background changes to onEnterForeground2 and onEnterBackground2,
     * which ignore repeated events.
     */
    private final APPStateListener appStateListener = new APPStateListener() {
        @Override
        public void onEnterBackground() {
            McsAbortsStatistic.this.onEnterBackground2();
        }

        @Override
        public void onEnterForeground() {
            McsAbortsStatistic.this.onEnterForeground2();
        }
    };
    /**
     * Records the simple class name of each resumed activity without writing a snapshot. The name
     * is persisted on the next reportState from any other source.
     */
    private final ActivityLifecycleCallbacksCompatAdapter activityCallbacks = new ActivityLifecycleCallbacksCompatAdapter() {
        @Override
        public void onActivityResumed(Activity activity) {
            McsAbortsStatistic.this.state.curActivity = McsAbortsStatistic.this.getActivityName(activity);
        }
    };
    /**
     * Stores the latest onTrimMemory level and writes a snapshot right away, so a process killed
     * under memory pressure leaves its last trim level behind. onLowMemory does nothing.
     */
    private final MemStateListener memStateListener = new MemStateListener() {
        @Override
        public void onTrimMemory(int level) {
            DDLog.d("McsAbortsStatistic", StringUtils2.concat(new String[]{"[onTrimMemory]level=", String.valueOf(level)}));
            McsAbortsStatistic.this.state.trimMemLevel = level;
            McsAbortsStatistic.this.reportState();
        }

        @Override
        public void onLowMemory() {
        }
    };
    /**
     * Handles screen on/off and the heap-dump start/end broadcasts registered in
     * registerScreenReceiver. Each one flips a boolean in state and writes a snapshot.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns early on a null intent or action, because the string switch below would
            // throw on a null action.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            // The first switch maps the action string to a code. Any action not listed keeps
            // KEY_NONE and falls to the empty default of the second switch.
            int action = KEY_NONE;
            String intentAction = intent.getAction();
            switch (intentAction) {
                case "android.intent.action.SCREEN_ON":
                    action = ACTION_SCREEN_ON;
                    break;
                case "android.intent.action.SCREEN_OFF":
                    action = ACTION_SCREEN_OFF;
                    break;
                case "oom_monitor_dump_heap_start":
                    action = 2;
                    break;
                case "oom_monitor_dump_heap_end":
                    action = 3;
                    break;
            }
            switch (action) {
                case ACTION_SCREEN_ON:
                    DDLog.d("McsAbortsStatistic", "SCREEN_ON");
                    McsAbortsStatistic.this.state.screenOn = true;
                    McsAbortsStatistic.this.reportState();
                    return;
                case ACTION_SCREEN_OFF:
                    DDLog.d("McsAbortsStatistic", "SCREEN_OFF");
                    McsAbortsStatistic.this.state.screenOn = false;
                    McsAbortsStatistic.this.reportState();
                    return;
                case 2:
                    DDLog.d("McsAbortsStatistic", "dump heap start");
                    // dumpingHeap is persisted as OOM_DUMPING, so a snapshot written between start
                    // and end shows that the process died during a heap dump.
                    McsAbortsStatistic.this.state.dumpingHeap = true;
                    McsAbortsStatistic.this.reportState();
                    return;
                case 3:
                    DDLog.d("McsAbortsStatistic", "dump heap end");
                    McsAbortsStatistic.this.state.dumpingHeap = false;
                    McsAbortsStatistic.this.reportState();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Reacts only to the page layout setting when its value is a LayoutMode. It stores the mode
     * id, which buildReportMap also uses to choose the render type keys.
     */
    private final SettingChangeListener layoutModeListener = new SettingChangeListener() {
        @Override
        public void onSettingChanged(TeleSettingKey settingKey, Object value) {
            if (settingKey == TeleSettingKey.PageLayoutMode && (value instanceof LayoutMode)) {
                McsAbortsStatistic.this.state.layoutMode = ((LayoutMode) value).getLayoutModeId();
                McsAbortsStatistic.this.reportState();
            }
        }
    };

    /**
     * Fields collected for one session. Defaults of -1 on the battery, charging, memory-percentage
     * and organisation fields mean not yet collected, and they are reported as "-1" until
     * something sets them.
     */
    static class AbortState {
        public Map<String, String> extras;
        /**
         * Read once when the state object is built, from the interface's start-up time string.
         */
        public long appLaunchTime = LongParser.parseLong(TelConfInterface.getInterfaceImpl().getStartUpTime());
        public String confState;
        public long dPss;
        public long freeMem;
        public long nPss;
        public long totalMem;
        public long vmAlloc;
        public long vmTotal;
        public boolean closeCameraWhenBackground = false;
        public boolean screenOn = true;
        public boolean foreground;
        public long confDuration;
        public long curTime;
        public String curActivity;
        public int trimMemLevel;
        public int maxMember;
        public long mcsLaunchTime;
        public int openFd;
        /**
         * Stays -1 until a second poll sample exists, because the relative value needs a previous
         * PSS reading.
         */
        public int memPssRelativePercent = -1;
        public int memUsagePercent = -1;
        public int layoutMode = LayoutMode.Unknown.getLayoutModeId();
        /**
         * PID captured when the state is built. checkAborts on the next launch compares it with
         * the PID in the system abort info to decide whether that info belongs to this snapshot.
         */
        private int appPid = android.os.Process.myPid();
        /**
         * Boot time saved with each snapshot. reportAbort compares it with the boot time at report
         * time to detect a device reboot since the snapshot.
         */
        public long deviceBootTime = SystemInfo.getBootTimeMillis();
        public boolean dumpingHeap = false;
        public ProcStatus procStatus;
        public long sessionDuration;
        public int maxActiveMember;
        public long memPss;
        /**
         * Tri-state: -1 means ANR detection was off, 0 means it was on with no ANR seen, and 1
         * means an ANR event arrived.
         */
        public int anrOccur;
        public boolean cameraOpen = false;
        public int deviceBattery = -1;
        public int startBattery = -1;
        public int charging = -1;
        public long orgId = -1L;
        public long industryId = -1L;
        public String instanceId;

        /**
         * Uses a ConcurrentHashMap for extras because setExtraInfo writes to it and buildReportMap
         * copies it with putAll.
         */
        private AbortState() {
            this.extras = new ConcurrentHashMap<>();
        }
    }

    /**
     * Values parsed from the process status file by readProcStatus. The memory sizes are stored
     * after shifting the kB figures right by 10.
     */
    static class ProcStatus {
        public long vmPeak;
        public long vmSize;
        public long vmRss;
        public int threadCount;
        public int fdSize;

        private ProcStatus() {
        }
    }

    /**
     * Starts tracking a session. It records the start time and fills the state from the session,
     * then runs the foreground or background handler, which writes the first snapshot. After that
     * it registers lifecycle, memory, screen and setting listeners, starts polling and optionally
     * starts the ANR and self-kill watchers. Every registration made here is undone in markReady.
     */
    @Override
    public void setSession(IConfSession session) {
        super.setSession(session);
        // Increments before any snapshot is written, so the first snapshot of this session already
        // includes it.
        confHistoryCount++;
        this.session = session;
        this.sessionStartTime = ActivityUtils.now();
        // The self member can be null, and markReady repeats the same check before removing the
        // listener.
        if (session.getSelf() != null) {
            session.getSelf().addStateChangeListener(this);
        }
        // The setting can be missing. In that case layoutMode keeps Unknown and no listener is
        // added, and markReady's own null check skips the removal.
        LayoutModeSetting lm = (LayoutModeSetting) TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode);
        if (lm != null) {
            lm.addListener(this.layoutModeListener);
            this.state.layoutMode = lm.getValue(LayoutMode.Unknown).getLayoutModeId();
        }
        this.state.confState = session.getState().name();
        this.state.instanceId = session.getConfUrl();
        // getNetworkMonitor can return null. mcsLaunchTime then stays 0 and is reported as "0".
        McsClient mcsClient = session.getNetworkMonitor();
        if (mcsClient != null) {
            this.state.mcsLaunchTime = mcsClient.getSdkClient().getTimestamp();
        }
        // State fields must be set before this call, because both handlers can call reportState,
        // which serialises the whole state. onEnterBackground2 returns without writing when
        // foreground is already false, which is the initial value.
        if (isInBackground()) {
            onEnterBackground2();
        } else {
            onEnterForeground2();
        }
        LifecycleMonitor lifecycleMonitor = this.lifecycleMonitor;
        if (lifecycleMonitor != null) {
            lifecycleMonitor.registerAppStateListener(this.appStateListener);
            this.lifecycleMonitor.registerActivityLifecycleCallbacks(this.activityCallbacks);
            this.lifecycleMonitor.registerMemStateListener(this.memStateListener);
        }
        registerScreenReceiver();
        startMemoryPolling();
        // The ANR watcher dumps into a file under the process log directory. reportAbort later
        // checks that same directory, named by PROCCESS_LOG_DIR, for a dump file to set
        // ANR_ABORTED.
        if (ConferenceFeatureFlags.isWatchAnr()) {
            this.anrWatcher = new AnrWatchDog();
            LogManager logManager = LogManager.getInstance(AppContextHolder.getInstance().getContext());
            this.anrWatcher.setDumpFile(logManager.getFileInBase(logManager.getProcessName()));
            this.anrWatcher.startWatching();
        }
        // The self-kill watcher records into the process log directory, and reportAbort reads that
        // history back with readHistory to fill the PROC_KILL dimensions.
        if (ConferenceFeatureFlags.isHookSelfProcessKilling()) {
            LogManager logManager2 = LogManager.getInstance(AppContextHolder.getInstance().getContext());
            this.killingWatcher = new SelfProcessKillingWatcher(logManager2.getFileInBase(logManager2.getProcessName()));
            this.killingWatcher.startWatching();
        }
        // Registers for the ANR event only when both switches are on, and sets anrOccur to 0 so
        // that markReady knows to unregister. Otherwise -1 marks the detection as off and skips
        // the unregister.
        if (FeatureSwitch4.isEnabled() && ConferenceFeatureFlags.isDetectAnrOccur()) {
            this.state.anrOccur = 0;
            SimpleEventBus.getDefault().registerEventListener(ANR_OCCUR_EVENT, this);
        } else {
            this.state.anrOccur = -1;
        }
        // industryId is set to 0 first and is replaced only when a positive org id has an
        // extension with an org detail, so "0" is reported when no org or detail is found.
        this.state.orgId = LongParser.parse(ContactUtils.getOrgId2());
        this.state.industryId = 0L;
        if (this.state.orgId > 0L) {
            OrgEmployeeExtensionObject orgEmployeeExtension = ContactUtils.getCurrentOrgEmployeeExtension2(this.state.orgId);
            if (orgEmployeeExtension != null && orgEmployeeExtension.orgDetail != null) {
                this.state.industryId = orgEmployeeExtension.orgDetail.industryCode;
            }
        }
        // The start battery is read once here. The polling task then refreshes deviceBattery, so
        // the report can show the drop over the session.
        if (ConferenceFeatureFlags.isIncreaseBatteryStats()) {
            this.state.startBattery = SystemInfo.getBatteryCapacity(AppContextHolder.getInstance().getContext());
        }
    }

    /**
     * Marks that an ANR happened during the session and writes a snapshot at once, in case the
     * process does not survive it.
     */
    @Override
    public void onEvent(String s, Object o) {
        if (StringUtils3.equalsSafe(s, ANR_OCCUR_EVENT)) {
            this.state.anrOccur = 1;
            reportState();
        }
    }

    /**
     * Only camera-state events for this session's own member are used. An identity comparison with
     * getSelfMember filters out other participants.
     */
    @Override
    public void onStateChange(ConfMember.StateChangeEvent event) {
        if (this.session != null && event != null && event.getMember() != null && this.session.getSelf() == event.getMember() && event.getType() == ConfMember.StateType.Camera) {
            this.state.cameraOpen = event.getMember().isCameraOpen();
            reportState();
        }
    }

    /**
     * Refreshes the timing and member counts whenever the conference state changes, then writes a
     * snapshot.
     */
    @Override
    public void onStateChange(IConfSession.ConfState from, IConfSession.ConfState to) {
        super.onStateChange(from, to);
        long now = ActivityUtils.now();
        this.state.confDuration = ConfUtils3.getConfElapsedMs(this.session);
        this.state.curTime = now;
        this.state.sessionDuration = now - this.sessionStartTime;
        AbortState abortState = this.state;
        // A null target state keeps the previous confState name rather than writing null.
        String to2 = to == null ? abortState.confState : to.name();
        abortState.confState = to2;
        if (this.session != null) {
            this.state.maxMember = this.session.getFeatureSet().getMaxMemberCount();
            this.state.maxActiveMember = this.session.getFeatureSet().getMaxActiveMemberCount();
            // The camera flag is not refreshed on Ended, so the snapshot keeps the last camera
            // state seen during the call.
            if (to != IConfSession.ConfState.Ended) {
                this.state.cameraOpen = this.session.getPreset().isCameraOpen();
            }
        }
        reportState();
    }

    /**
     * Normal end of the session. Polling stops first, and the stored snapshot is replaced with an
     * empty string so the next launch finds nothing to report. The end is reported with
     * aborted=false, and every listener and watcher registered in setSession is released.
     */
    @Override
    public void markReady() {
        super.markReady();
        // Any poll result already queued for the main thread is dropped by its isReady check, so
        // it cannot write a fresh snapshot after the clear.
        stopMemoryPolling();
        saveStateAsync("");
        // The map is built from the final state, so a clean end is reported with the same
        // dimensions an abort would carry.
        reportAbort(false, buildReportMap(this.session, this.state));
        LifecycleMonitor lifecycleMonitor = this.lifecycleMonitor;
        if (lifecycleMonitor != null) {
            lifecycleMonitor.unregisterAppStateListener(this.appStateListener);
            this.lifecycleMonitor.unregisterActivityLifecycleCallbacks(this.activityCallbacks);
            this.lifecycleMonitor.unregisterMemStateListener(this.memStateListener);
        }
        IConfSession iConfSession = this.session;
        if (iConfSession != null && iConfSession.getSelf() != null) {
            this.session.getSelf().removeStateChangeListener(this);
        }
        unregisterScreenReceiver();
        LayoutModeSetting lm = (LayoutModeSetting) TeleSettings.getSetting(this.session, TeleSettingKey.PageLayoutMode);
        if (lm != null) {
            lm.removeListener(this.layoutModeListener);
        }
        AnrWatchDog anrWatchDog = this.anrWatcher;
        if (anrWatchDog != null) {
            anrWatchDog.stopWatching();
        }
        SelfProcessKillingWatcher processKillingWatcher = this.killingWatcher;
        if (processKillingWatcher != null) {
            processKillingWatcher.stopWatching();
        }
        this.sessionStartTime = -1L;
        // Mirrors the condition in setSession: anrOccur is -1 only when the event listener was
        // never registered.
        if (this.state.anrOccur != -1) {
            SimpleEventBus.getDefault().unregisterEventListener(ANR_OCCUR_EVENT, this);
        }
    }

    /**
     * Reports the state persisted by the previous session, if it was not cleared by a normal end.
     */
    public static void checkAborts() {
        DDLog.d("McsAbortsStatistic", "will checkAborts");
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                DDLog.d("McsAbortsStatistic", "did checkAborts");
                String lastState = McsAbortsStatistic.readLastState();
                if (StringUtils3.isBlank(lastState)) {
                    return;
                }
                McsAbortsStatistic.saveStateAsync("");
                final Map<String, String> abortMap = JsonUtils6.jsonStringToMap(lastState);
                // Example: a snapshot stored as version "5.1" and read under "5.2" goes to the
                // version-changed event and is reported with aborted=false, because an update
                // restart ends the old process.
                if (McsAbortsStatistic.isAppVersionChanged(abortMap)) {
                    DDLog.d("McsAbortsStatistic", "App version changed, last abort is normal behavior.");
                    MonitorHelper.commitEvent(McsAbortsStatistic.MONITOR_MODULE, McsAbortsStatistic.MONITOR_POINT_VERSION_CHANGED, DimensionValueSet.create(), MeasureValueSet.create());
                    McsAbortsStatistic.reportAbort(false, abortMap);
                } else if (AbortInfoManager.isSupported() && AbortInfoSupport.isSupported()) {
                    abortMap.put("abort_reason", "0");
                    AbortInfoManager.getInstance().requestAbortInfo(AppContextHolder.getInstance().getContext(), new AbortInfoCallback() {
                        @Override
                        public void onAbortInfo(AbortInfo abortInfo) {
                            DDLog.d("McsAbortsStatistic", "app abort info " + abortInfo);
                            if (abortInfo instanceof AppAbortInfo) {
                                AppAbortInfo appAbortInfo = (AppAbortInfo) abortInfo;
                                // If parsing the stored PID gives a different value from the abort
                                // info's PID, the reason fields are left alone, so abort_reason
                                // stays "0" while the report still goes out with aborted=true.
                                if (LongParser.parseLongSafe(abortMap.get("conf_app_pid")) == appAbortInfo.getPid()) {
                                    abortMap.put("abort_reason", String.valueOf(appAbortInfo.getReason()));
                                    abortMap.put("abort_reason_desc", appAbortInfo.getReasonDesc());
                                    abortMap.put("abort_sub_reason", String.valueOf(appAbortInfo.getSubReason()));
                                    abortMap.put("abort_sub_reason_desc", appAbortInfo.getSubReasonDesc());
                                    abortMap.put("abort_importance", String.valueOf(appAbortInfo.getImportance()));
                                }
                            }
                            McsAbortsStatistic.reportAbort(true, abortMap);
                        }
                    });
                } else {
                    abortMap.put("abort_reason", "-1");
                    McsAbortsStatistic.reportAbort(true, abortMap);
                }
            }
        });
    }

    /**
     * Returns an empty string when no aborted report has been stored in this process. Otherwise it
     * returns the map's value, which is null for a key that is not present.
     */
    public static String getLastAbortValue(String key) {
        Map<String, String> map = lastAbortState;
        if (map == null || map.isEmpty()) {
            return "";
        }
        return lastAbortState.get(key);
    }

    /**
     * True only when the aborted session was in the foreground ("1") and its sensitive app state
     * string starts with "pause". For example, foreground "0" gives false whatever the state.
     */
    public static boolean isPausedSensitiveAbort(Map<String, String> abortInfo) {
        if (abortInfo == null) {
            return false;
        }
        if (!StringUtils3.equalsSafe("1", abortInfo.get(FOREGROUND))) {
            return false;
        }
        String sensitiveAppState = abortInfo.get(SENSITIVE_APP_STATE);
        if (sensitiveAppState == null || !sensitiveAppState.startsWith("pause")) {
            return false;
        }
        return true;
    }

    public static Map<String, String> getLastAbortState() {
        return lastAbortState;
    }

    public static void clearLastAbortState() {
        lastAbortState = null;
    }

    /**
     * Finishes the map and commits one monitor event. aborted becomes the ABORTED measure (1.0 or
     * 0.0). The rest of the map becomes dimensions, plus reboot, alive-duration and self-kill
     * details. For an abort it also keeps the map in lastAbortState, posts an alarm 10 seconds
     * later and, when the switch is on, dumps logcat into the process log directory.
     */
    private static void reportAbort(final boolean aborted, final Map<String, String> extras) {
        // The instance id is removed so it is not sent as a dimension. It is used only to read the
        // sensitive app state for an aborted report; otherwise "None" is stored.
        String instanceId = extras.remove(INSTANCE_ID);
        if (aborted && !StringUtils3.isBlank(instanceId)) {
            extras.put(SENSITIVE_APP_STATE, SensitiveAppLifecycle.readState(instanceId));
        } else {
            extras.put(SENSITIVE_APP_STATE, "None");
        }
        if (ConferenceFeatureFlags.isAddScreenSizeStatistic()) {
            extras.put(DEVICE_UI_MODE, String.valueOf(DeviceUtils.getUiMode(Doraemon.getContext())));
            extras.put(DEVICE_SCREEN_INCHES, String.valueOf(DeviceUtils.getScreenDiagonal(Doraemon.getContext())));
        }
        DDLog.d("McsAbortsStatistic", StringUtils2.concat(new Object[]{"report conf end state: aborted = ", aborted, ", extras = ", extras}));
        // The version key is removed after logging, so it is in the persisted JSON for
        // isAppVersionChanged but is never sent as a dimension.
        extras.remove(TEMP_APP_VERSION);
        DimensionValueSet dimensions = DimensionValueSet.create();
        if (extras != null) {
            // Launch and report times are added here, so they describe the launch doing the
            // reporting rather than the one that stored the snapshot.
            extras.put(CONF_REPORT_LAUNCH_TIME, TelConfInterface.getInterfaceImpl().getStartUpTime());
            extras.put(CONF_REPORT_TIME, String.valueOf(ActivityUtils.now()));
            dimensions.setMap(extras);
        }
        MeasureValueSet measures = MeasureValueSet.create();
        measures.setValue(ABORTED, aborted ? 1.0d : 0.0d);
        String logDirName = extras.get(PROCCESS_LOG_DIR);
        // ANR_ABORTED is 1.0 only for an aborted report, with the ANR switch on, when a dump file
        // exists in the directory named by the snapshot's PROCCESS_LOG_DIR.
        boolean anrAborted = aborted && ConferenceFeatureFlags.isWatchAnr() && AnrWatchDog.hasDumpFile(LogManager.getInstance(AppContextHolder.getInstance().getContext()).getFileInBase(logDirName));
        measures.setValue(ANR_ABORTED, anrAborted ? 1.0d : 0.0d);
        // Example: a stored boot time of 1000000 against a current boot time of 1000400 differs by
        // 400 ms, which is within 1000, so DEVICE_REBOOT is "0". A difference of 5000 gives "1",
        // and a missing or non-positive value gives "-1".
        long bootTime = LongParser.parseLong(extras.get(DEVICE_BOOT_TIME));
        if (bootTime > 0L) {
            dimensions.setValue(DEVICE_REBOOT, Math.abs(SystemInfo.getBootTimeMillis() - bootTime) > 1000L ? "1" : "0");
        } else {
            dimensions.setValue(DEVICE_REBOOT, "-1");
        }
        // Time since device boot at report time, from SystemClock.elapsedRealtime, in
        // milliseconds.
        dimensions.setValue(DEVICE_ALIVE_DURATION, String.valueOf(SystemClock.elapsedRealtime()));
        // SELF_PROC_KILLED is "-1" when the hook is off, "0" when no history was read and "1"
        // otherwise. The four PROC_KILL fields are empty strings unless a history exists.
        SelfProcessKillingWatcher.KillHistory history = null;
        if (ConferenceFeatureFlags.isHookSelfProcessKilling()) {
            history = SelfProcessKillingWatcher.readHistory(LogManager.getInstance(AppContextHolder.getInstance().getContext()).getFileInBase(logDirName));
            dimensions.setValue(SELF_PROC_KILLED, history == null ? "0" : "1");
        } else {
            dimensions.setValue(SELF_PROC_KILLED, "-1");
        }
        dimensions.setValue(PROC_KILL_METHOD, history == null ? "" : history.method);
        dimensions.setValue(PROC_KILL_SO, history == null ? "" : history.callerSo);
        dimensions.setValue(PROC_KILL_SYMBOL, history == null ? "" : history.callerSymbol);
        dimensions.setValue(PROC_KILL_JAVA_SYMBOL, history == null ? "" : history.callerJavaSymbol);
        MonitorHelper.commitEvent(MONITOR_MODULE, MONITOR_POINT_ABORT, dimensions, measures);
        // Only aborted reports are kept and raise an alarm. The alarm runs 10 seconds after the
        // event is committed and reads the same map object.
        if (aborted) {
            lastAbortState = extras;
            MainHandler2.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TeleConfAlarmHelper.AlarmType type;
                    // A CONF_BIZ_DETAIL of "2" selects the media-cast alarm type. Any other value,
                    // including a missing one, uses the general aborted type.
                    if (StringUtils3.equalsSafe("2", extras.get(McsAbortsStatistic.CONF_BIZ_DETAIL))) {
                        type = TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_MEDIA_CAST_ABORTED;
                    } else {
                        type = TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ABORTED;
                    }
                    TeleConfAlarmHelper.getInstance().alarmWithName(type, "app_aborted", JsonUtils6.mapToJsonString(extras));
                }
            }, 10000L);
            if (ConferenceFeatureFlags.isLegacyLayoutAllowed()) {
                DDLog.d("McsAbortsStatistic", "start dump logcat");
                ThreadDispatcher.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        DDLog.d("McsAbortsStatistic", "do dump logcat");
                        // The log directory comes from the snapshot, so it names the process that
                        // died rather than the current one. Nothing is dumped if that directory is
                        // missing.
                        File processLogDir = LogManager.getInstance(AppContextHolder.getInstance().getContext()).getFileInBase(extras.get(McsAbortsStatistic.PROCCESS_LOG_DIR));
                        if (processLogDir != null && processLogDir.exists()) {
                            PerformanceUtils.dumpLogcat(new File(processLogDir, "crash_logcat.log"));
                        }
                    }
                });
            }
        }
    }

    /**
     * Reports a change only when both versions are non-empty and differ. A missing stored version,
     * for example from a snapshot without TEMP_APP_VERSION, counts as no change, and such a
     * snapshot is reported as a real abort.
     */
    private static boolean isAppVersionChanged(Map<String, String> abortInfo) {
        String lastVersion = abortInfo.get(TEMP_APP_VERSION);
        String version = getAppVersionName();
        if (StringUtils2.isEmpty(version) || StringUtils2.isEmpty(lastVersion) || version.equals(lastVersion)) {
            return false;
        }
        return true;
    }

    /**
     * Flattens session and state into string values for both the persisted JSON and the reported
     * dimensions. Booleans become "1"/"0" or "true"/"false" as each key requires, memory details
     * are nested as one JSON string under CONF_MEM, and state.extras is copied last so an extra
     * with the same key replaces the built value.
     */
    private Map<String, String> buildReportMap(IConfSession session, AbortState state) {
        String talkRenderType;
        Map<String, String> map = new HashMap<>();
        if (state == null) {
            return map;
        }
        map.put(FOREGROUND, state.foreground ? "1" : "0");
        map.put(CONF_STATE, state.confState);
        map.put(CONF_DURATION, String.valueOf(state.confDuration));
        map.put(CONF_MAX_MEMBER, String.valueOf(state.maxMember));
        map.put(CONF_CUR_ACTIVITY, state.curActivity);
        map.put(CONF_CUR_LAYOUT_MODE, String.valueOf(state.layoutMode));
        // Render type by layout: Speaker picks gallery bundle or system render from the session
        // gray check, the four- and nine-grid layouts pick grid bundle v2 or v1 from the
        // bundle-refactor flag, and any other layout gives UNKNOWN_RENDER.
        if (this.state.layoutMode == LayoutMode.Speaker.getLayoutModeId()) {
            map.put(CONF_RENDER_TYPE_V2, GrayUtils.isSessionGrayEnabled(session) ? "GALLERY_BUNDLE_RENDER" : "GALLERY_SYSTEM_RENDER");
        } else if (this.state.layoutMode == LayoutMode.FourGrid.getLayoutModeId() || this.state.layoutMode == LayoutMode.NineGrid.getLayoutModeId()) {
            map.put(CONF_RENDER_TYPE_V2, FeatureUtil.enableBundleRefactor(session.getOwtConfig()) ? "GRID_BUNDLE_RENDER_V2" : "GRID_BUNDLE_RENDER");
        } else {
            map.put(CONF_RENDER_TYPE_V2, "UNKNOWN_RENDER");
        }
        boolean collaborating = false;
        if (session != null) {
            map.put(CONF_BIZ, ConfUtils3.getSessionTypeName(session));
            map.put(CONF_BIZ_DETAIL, session.getConfInfo().getScene());
            map.put(CONF_ID, session.getLocalUserId());
            map.put(CONF_CAUSE, String.valueOf(session.getCause()));
            CollaborativeController collController = CollaborativeController.forSession(session);
            if (collController != null) {
                collaborating = collController.isPresenting();
            }
            // Only one of the talk or speaker render keys is set, and neither is set when both
            // info-flag checks fail. The speaker key also requires the Speaker layout.
            if (ConfUtils3.isInfoFlagY(session)) {
                if (GrayFeatures.isApiLevelAllowed(session)) {
                    talkRenderType = "SURFACE_VIEW_RENDER";
                } else {
                    talkRenderType = "TEXTURE_VIEW_VIEW_RENDER";
                }
                map.put(CONF_TALK_RENDER_TYPE, talkRenderType);
            } else if (ConfUtils3.isInfoFlagA(session) && state.layoutMode == LayoutMode.Speaker.getLayoutModeId()) {
                map.put(CONF_SPEAKER_RENDER_TYPE, GrayFeatures.isApiLevelAllowed(session) ? "SURFACE_VIEW_RENDER" : "TEXTURE_VIEW_VIEW_RENDER");
            }
        }
        map.put(CONF_COLLABORATE_SHARE, String.valueOf(collaborating));
        map.put(CONF_FLOAT_VIEW, String.valueOf(FloatManagerHost.getInstance().isShowing()));
        map.put(CONF_FLOAT_VIEW_STATE, String.valueOf(FloatManagerHost.getInstance().getStickyState()));
        map.put(CONF_CUR_TIME, String.valueOf(state.curTime));
        map.put(CONF_ON_TRIM_MEM_LEVEL, String.valueOf(state.trimMemLevel));
        map.put(CONF_SCREEN_ON, state.screenOn ? "1" : "0");
        // These values are written as JSON under a single key, so the memory figures appear as one
        // dimension value rather than separate columns.
        Map<String, String> memInfo = new HashMap<>();
        memInfo.put("total", String.valueOf(state.totalMem));
        memInfo.put("free", String.valueOf(state.freeMem));
        memInfo.put("d_pss", String.valueOf(state.dPss));
        memInfo.put("n_pss", String.valueOf(state.nPss));
        memInfo.put("vm_total", String.valueOf(state.vmTotal));
        memInfo.put("vm_alloc", String.valueOf(state.vmAlloc));
        memInfo.put("open_fd", String.valueOf(state.openFd));
        // procStatus is null before the first poll or after a failed read, and then the five
        // process-status entries are left out.
        if (state.procStatus != null) {
            memInfo.put("vm_peak_size", String.valueOf(state.procStatus.vmPeak));
            memInfo.put("vm_size", String.valueOf(state.procStatus.vmSize));
            memInfo.put("vm_rss", String.valueOf(state.procStatus.vmRss));
            memInfo.put("thread_count", String.valueOf(state.procStatus.threadCount));
            memInfo.put("fd_size", String.valueOf(state.procStatus.fdSize));
        }
        map.put(CONF_MEM, JsonUtils6.mapToJsonString(memInfo));
        map.put(CONF_HISTORY_CNT, String.valueOf(confHistoryCount));
        map.put(CONF_PCC_HISTORY_CNT, String.valueOf(PeerConnectionChannel.ALLOCATION_COUNTER.get()));
        map.put(CONF_APP_LAUNCH_TIME, String.valueOf(state.appLaunchTime));
        map.put(CONF_APP_PID, String.valueOf(state.appPid));
        map.put(CONF_MCS_PROCESS_LAUNCH_TIME, String.valueOf(state.mcsLaunchTime));
        map.put(CONF_CLOSE_CAMERA_WHEN_BACKGROUND, String.valueOf(state.closeCameraWhenBackground));
        // Stores the current process's log directory name. reportAbort later uses it to find the
        // ANR dump, the kill history and the logcat output for this process.
        map.put(PROCCESS_LOG_DIR, LogManager.getInstance(AppContextHolder.getInstance().getContext()).getProcessName());
        map.put(SESSION_DURATION, String.valueOf(state.sessionDuration));
        map.put(CONF_MAX_ACTIVE_MEMBER, String.valueOf(state.maxActiveMember));
        map.put(CONF_INTERCEPT_EUDEMON_SERVICE, "true");
        map.put(CONF_EUDEMON_REBOOT_PROCESS, StatNames.dimensionKey(DDEudemonService.getRebootProcesses()));
        // Saved only so that the next launch can compare versions. reportAbort removes it before
        // reporting.
        map.put(TEMP_APP_VERSION, getAppVersionName());
        String simulcastState = session.getStatistics().getString("k_simulcast_state");
        if (!TextUtils.isEmpty(simulcastState)) {
            map.put(CONF_SIMULCAST_STATE, simulcastState);
        }
        VirtualBgApi virtualBgApi = session.getComponent(VirtualBgApi.class);
        // "1" when the virtual background component exists and returns a non-empty state,
        // otherwise "0".
        map.put(CONF_VIRTUAL_BG_STATE, !TextUtils.isEmpty(virtualBgApi != null ? virtualBgApi.getVirtualBgState() : null) ? "1" : "0");
        CaptureService captureService = session.getMediaService();
        McsClient mcsClient = session.getNetworkMonitor();
        map.put(CONF_RACE_BEAUTY_STATE, captureService != null && captureService.isCapturing() && GrayUtils.isBeautyRace(session) ? "1" : "0");
        map.put(CONF_CAMERA_STATE, state.cameraOpen ? "1" : "0");
        // Camera closed gives "0". Camera open but not capturing gives "None". Capturing without a
        // network monitor gives "Unknown". Otherwise the configured beauty type's name is used.
        map.put(CONF_BEAUTY_STATE, state.cameraOpen ? (captureService != null && captureService.isCapturing()) ? mcsClient != null ? mcsClient.getConnectionConfig().beautifyStrategy.name() : "Unknown" : "None" : "0");
        map.put(CONF_MULTI_PROCESS, (session.getNetworkMonitor() == null || session.getNetworkMonitor().getSdkClient() == null || !(session.getNetworkMonitor().getSdkClient() instanceof OwtClientRemoteProxy)) ? "0" : "1");
        map.put(CONF_SUPPORT_MULTI_PROCESS, "1");
        map.put(CONF_TRY_MULTI_PROCESS, (session.getNetworkMonitor() == null || !session.getNetworkMonitor().getConnectionConfig().enableMultiProcess) ? "0" : "1");
        map.put(CONF_END_CODE, String.valueOf(session.getOnlineMemberCount()));
        map.put(ANR_OCCUR, String.valueOf(state.anrOccur));
        // All three values come from the polling task and keep their defaults (-1, 0, -1) until it
        // has run.
        map.put("mem_usage_percent", String.valueOf(state.memUsagePercent));
        map.put("mem_pss", String.valueOf(state.memPss));
        map.put("mem_pss_relative_percent", String.valueOf(state.memPssRelativePercent));
        map.put(DEVICE_BOOT_TIME, String.valueOf(state.deviceBootTime));
        map.put(DEVICE_BATTERY, String.valueOf(state.deviceBattery));
        map.put(DEVICE_CHARGING, String.valueOf(state.charging));
        map.put(DEVICE_TEMPERATURE, String.valueOf(DeviceUtils.getCpuTemperature()));
        map.put(DEVICE_START_BATTERY, String.valueOf(state.startBattery));
        map.put(OOM_INITED, OomMonitor.INSTANCE.isInited() ? "1" : "0");
        map.put(OOM_DUMPING, state.dumpingHeap ? "1" : "0");
        map.put(ORG_ID, String.valueOf(state.orgId));
        map.put(INDUSTRY_ID, String.valueOf(state.industryId));
        map.put(INSTANCE_ID, state.instanceId);
        map.putAll(state.extras);
        return map;
    }

    /**
     * Reads versionName from the package manager and returns null when the package lookup throws
     * NameNotFoundException.
     */
    private static String getAppVersionName() {
        try {
            Context context = StringResolver.getContext();
            PackageManager manager = context.getPackageManager();
            return manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Does nothing when already in the foreground, so repeated foreground callbacks do not cause
     * extra writes. Otherwise it records the top activity, or "NAN" when the monitor or activity
     * is missing, and writes a snapshot.
     */
    public void onEnterForeground2() {
        if (this.state.foreground) {
            return;
        }
        this.state.foreground = true;
        AbortState abortState = this.state;
        LifecycleMonitor lifecycleMonitor = this.lifecycleMonitor;
        abortState.curActivity = getActivityName(lifecycleMonitor != null ? lifecycleMonitor.getForegroundTopActivity() : null);
        reportState();
    }

    /**
     * Mirror of onEnterForeground2. A background app has no current activity, so "NAN" is stored.
     */
    public void onEnterBackground2() {
        if (!this.state.foreground) {
            return;
        }
        this.state.foreground = false;
        this.state.curActivity = getActivityName((Activity) null);
        reportState();
    }

    private static String readLastState() {
        Context context = AppContextHolder.getInstance().getContext();
        return PreferenceStore.getString(context, ABORT_STATE_PREF_KEY);
    }

    /**
     * Builds the full map and writes it as JSON asynchronously. Every state change ends here, so
     * each call writes a complete snapshot, not a change.
     */
    private void reportState() {
        saveStateAsync(JsonUtils6.mapToJsonString(buildReportMap(this.session, this.state)));
    }

    /**
     * Writing is moved off the calling thread because writeState uses a synchronous commit. An
     * empty argument clears the stored snapshot.
     */
    private static void saveStateAsync(final String stateJson) {
        ActivityUtils.newExecutor("McsAbortsStatistic").start(new Runnable() {
            @Override
            public void run() {
                McsAbortsStatistic.writeState(stateJson);
            }
        });
    }

    /**
     * Overwrites the single preference key with commit and checks its result. A failed write is
     * only logged, so the previous snapshot stays stored.
     */
    private static void writeState(String stateJson) {
        Context context = AppContextHolder.getInstance().getContext();
        SharedPreferences s = PreferenceStore.getPreferences(context);
        SharedPreferences.Editor e = s.edit();
        e.putString(ABORT_STATE_PREF_KEY, stateJson);
        if (!e.commit()) {
            DDLog.d("McsAbortsStatistic", "failed to write state");
        }
    }

    /**
     * Schedules the repeating sample. Reading meminfo, the fd list and the process status runs on
     * the scheduler's thread. The results are then applied to state on the main thread, where the
     * other callbacks also write, and a snapshot is written.
     */
    private void startMemoryPolling() {
        if (this.memPollFuture == null) {
            this.memPollFuture = ThreadDispatcher.scheduleRepeating(new Runnable() {
                @Override
                public void run() {
                    final long[] mem = McsAbortsStatistic.this.collectMemInfo();
                    final int fdCount = McsAbortsStatistic.this.countOpenFds();
                    final ProcStatus status = McsAbortsStatistic.this.readProcStatus();
                    ThreadDispatcher.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Once markReady has run, a sample that was already queued is dropped,
                            // so it cannot recreate the snapshot that was just cleared.
                            if (McsAbortsStatistic.this.isReady()) {
                                return;
                            }
                            McsAbortsStatistic.this.state.confDuration = ConfUtils3.getConfElapsedMs(McsAbortsStatistic.this.session);
                            McsAbortsStatistic.this.state.sessionDuration = ActivityUtils.now() - McsAbortsStatistic.this.sessionStartTime;
                            if (McsAbortsStatistic.this.session != null) {
                                McsAbortsStatistic.this.state.maxMember = McsAbortsStatistic.this.session.getFeatureSet().getMaxMemberCount();
                                McsAbortsStatistic.this.state.maxActiveMember = McsAbortsStatistic.this.session.getFeatureSet().getMaxActiveMemberCount();
                            }
                            McsAbortsStatistic.this.state.curTime = ActivityUtils.now();
                            // Index layout follows collectMemInfo: 0 total, 1 free, 2 native PSS,
                            // 3 dalvik PSS, 4 VM total, 5 VM allocated, 6 total PSS. A null or
                            // wrongly sized array leaves all memory fields unchanged for this
                            // tick.
                            if (mem != null && mem.length == MEM_STATS_LENGTH) {
                                McsAbortsStatistic.this.state.totalMem = mem[0];
                                McsAbortsStatistic.this.state.freeMem = mem[1];
                                McsAbortsStatistic.this.state.nPss = mem[2];
                                McsAbortsStatistic.this.state.dPss = mem[3];
                                McsAbortsStatistic.this.state.vmTotal = mem[4];
                                McsAbortsStatistic.this.state.vmAlloc = mem[5];
                                if (McsAbortsStatistic.this.state.totalMem > 0L) {
                                    // Computes (totalMem - freeMem) times 100 divided by totalMem.
                                    // For example, free 1500 and total 6000 give 75. It is skipped
                                    // when total is 0 to avoid dividing by zero.
                                    McsAbortsStatistic.this.state.memUsagePercent = (int) (((McsAbortsStatistic.this.state.totalMem - McsAbortsStatistic.this.state.freeMem) * 100L) / McsAbortsStatistic.this.state.totalMem);
                                }
                                long newPss = mem[6];
                                // Compares the new PSS with the previous sample. For example, 200
                                // before and 250 now give 125. The first sample only sets memPss,
                                // so the percentage stays -1 until the second tick.
                                if (McsAbortsStatistic.this.state.memPss > 0L) {
                                    McsAbortsStatistic.this.state.memPssRelativePercent = (int) ((100L * newPss) / McsAbortsStatistic.this.state.memPss);
                                }
                                McsAbortsStatistic.this.state.memPss = newPss;
                            }
                            McsAbortsStatistic.this.state.openFd = fdCount;
                            McsAbortsStatistic.this.state.procStatus = status;
                            McsAbortsStatistic.this.state.deviceBattery = SystemInfo.getBatteryCapacity(AppContextHolder.getInstance().getContext());
                            McsAbortsStatistic.this.state.charging = SystemInfo.isCharging(AppContextHolder.getInstance().getContext()) ? 1 : 0;
                            McsAbortsStatistic.this.reportState();
                        }
                    });
                }
            }, POLL_DELAY_SECONDS, POLL_PERIOD_SECONDS, TimeUnit.SECONDS);
        }
    }

    /**
     * Cancels the task with interrupt allowed and clears the handle, so a later startMemoryPolling
     * could schedule a new one.
     */
    private void stopMemoryPolling() {
        ScheduledFuture scheduledFuture = this.memPollFuture;
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            this.memPollFuture = null;
        }
    }

    /**
     * Treats a missing lifecycle monitor as foreground, so setSession then calls
     * onEnterForeground2.
     */
    private boolean isInBackground() {
        LifecycleMonitor lifecycleMonitor = this.lifecycleMonitor;
        return lifecycleMonitor != null && lifecycleMonitor.isBackground();
    }

    /**
     * Returns "NAN" for a null activity. That value is what the background handler stores.
     */
    private String getActivityName(Activity activity) {
        return activity != null ? activity.getClass().getSimpleName() : "NAN";
    }

    /**
     * The intent filter covers both the system screen actions and the two heap-dump actions that
     * screenReceiver maps to codes 2 and 3.
     */
    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("oom_monitor_dump_heap_start");
        intentFilter.addAction("oom_monitor_dump_heap_end");
        AppContextHolder.getInstance().getContext().registerReceiver(this.screenReceiver, intentFilter);
    }

    /**
     * Called from markReady and must be paired with registerScreenReceiver, because unregistering
     * a receiver that was never registered throws IllegalArgumentException.
     */
    private void unregisterScreenReceiver() {
        AppContextHolder.getInstance().getContext().unregisterReceiver(this.screenReceiver);
    }

    /**
     * Returns total, free, native PSS, dalvik PSS, VM total, VM allocated and total PSS.
     */
    private long[] collectMemInfo() {
        long[] stats = new long[MEM_STATS_LENGTH];
        try {
            long[] mem = MemoryUtil.getMemInfo();
            // If getMemInfo does not return exactly 4 entries, slots 0 to 3 and 6 stay 0. The
            // runtime figures below are still filled.
            if (mem != null && mem.length == 4) {
                stats[0] = mem[0];
                stats[1] = mem[1] + mem[2] + mem[3];
                long[] pss = MemoryUtil.getPSS(AppContextHolder.getInstance().getContext(), android.os.Process.myPid());
                if (pss != null && pss.length == 3) {
                    stats[2] = pss[0] >> 10;
                    stats[3] = pss[1] >> 10;
                    stats[6] = pss[2] >> 10;
                }
            }
            stats[4] = Runtime.getRuntime().totalMemory() >> 20;
            stats[5] = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) >> 20;
        } catch (Throwable e) {
            DDLog.e(LOG_TAG, "[getMemInfo] exception");
        }
        return stats;
    }

    /**
     * Counts the entries in the process fd directory. If listFiles returns null, the resulting
     * exception is caught and 0 is reported.
     */
    private int countOpenFds() {
        try {
            return new File("/proc/" + android.os.Process.myPid() + "/fd").listFiles().length;
        } catch (Throwable e) {
            DDLog.e(LOG_TAG, "[getFdOpenSize] exception");
            return 0;
        }
    }

    /**
     * Reads the process status file line by line and parses the VmPeak, VmSize, VmRSS, Threads and
     * FDSize fields. Returns null if opening, reading or parsing fails, and the caller stores that
     * null in procStatus.
     */
    private ProcStatus readProcStatus() {
        ProcStatus status = new ProcStatus();
        BufferedReader reader = null;
        try {
            File statFile = new File("/proc/" + android.os.Process.myPid() + "/status");
            reader = new BufferedReader(new FileReader(statFile));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                if (!TextUtils.isEmpty(line)) {
                    // A line such as "VmSize:   2097152 kB" splits on whitespace into ["VmSize:",
                    // "2097152", "kB"]. parts[1] shifted right by 10 gives 2048.
                    if (line.startsWith("VmSize") && line.contains("kB")) {
                        String[] parts = line.split("\\s+");
                        if (parts.length > 1) {
                            status.vmSize = Long.parseLong(parts[1]) >> 10;
                        }
                    } else if (line.startsWith("VmRSS") && line.contains("kB")) {
                        String[] parts2 = line.split("\\s+");
                        if (parts2.length > 1) {
                            status.vmRss = Long.parseLong(parts2[1]) >> 10;
                        }
                    } else if (line.startsWith("Threads")) {
                        String[] parts3 = line.split("\\s+");
                        if (parts3.length > 1) {
                            status.threadCount = Integer.parseInt(parts3[1]);
                        }
                    } else if (line.startsWith("FDSize")) {
                        String[] parts4 = line.split("\\s+");
                        if (parts4.length > 1) {
                            status.fdSize = Integer.parseInt(parts4[1]);
                        }
                    } else if (line.startsWith("VmPeak")) {
                        String[] parts5 = line.split("\\s+");
                        if (parts5.length > 1) {
                            status.vmPeak = Long.parseLong(parts5[1]) >> 10;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // The reader is closed in the finally block before returning null, so a failed parse
            // does not leave the file open.
            try {
                DDLog.e(LOG_TAG, "readMemContent: " + e.getMessage());
            } finally {
                IoUtils.closeQuietly(reader);
            }
            return null;
        }
        IoUtils.closeQuietly(reader);
        return status;
    }

    /**
     * Adds a custom key to every later snapshot and report. Blank keys or values are ignored, and
     * setting the same value again returns without writing, so only real changes cause a snapshot
     * write.
     */
    public void setExtraInfo(String key, String value) {
        if (!StringUtils3.isBlank(key) && !StringUtils3.isBlank(value)) {
            if (StringUtils3.equalsSafe(this.state.extras.get(key), value)) {
                return;
            }
            this.state.extras.put(key, value);
            reportState();
        }
    }
}
