/*
 * Shared base for conference sessions. It tracks the current ConfState and the time each state was
 * entered. On every switchState it starts or cancels the calling and incoming timeouts, drives the
 * volume controller, and then informs local listeners and the global dispatcher. Tasks posted
 * before flushPendingTasks are queued and run in order once the subclass flushes; after that they
 * run at once on the caller's thread. Listener lists, custom report values and a per-session
 * ServiceRegistry live here, while starting, server events and shutdown are left to subclasses.
 */
package taurus;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.MediaSetting;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.statistic.Event;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import owt.base.log.OwtLog;

public abstract class BaseConfSession implements IConfSession {
    private static final String TAG = "BaseConfSession";
    /**
     * Both timeouts are one minute. They are posted on the main handler and removed when the state
     * moves on.
     */
    private static final long CALLING_TIMEOUT_MS = 60000L;
    private static final long INCOMING_TIMEOUT_MS = 60000L;

    private String sessionId;

    /**
     * sdk运行会议状态
     */
    protected ConfState state = ConfState.Init;
    /**
     * Starts as Unknown; setCause treats null or Unknown as not yet set.
     */
    private ConfCause cause = ConfCause.Unknown;

    /**
     * sdk数据统计
     */
    private AttributeStore statsCollector = new AttributeStore();
    private PropertyStore eventTracker = new PropertyStore();

    /**
     * sdk状态事件列表
     */
    protected List<StateListener> stateListeners = new CopyOnWriteArrayList<>(new LinkedList<StateListener>());

    /**
     * sdk语音状态事件列表
     */
    protected List<AudioListener> audioTypeListeners = new CopyOnWriteArrayList<>(new LinkedList<AudioListener>());

    protected List<LockStatusListener> actionListeners = new CopyOnWriteArrayList<>(new LinkedList<LockStatusListener>());

    protected List<EventListener> eventListeners = new CopyOnWriteArrayList<>(new LinkedList<EventListener>());

    /**
     * 为true后post的任务立即执行，否则先排队
     */
    private boolean initialized;

    /**
     * 每次状态切换所在的开始时间
     */
    private Map<String, Long> stateEnterTimes = new ConcurrentHashMap<>();

    protected VolumeIntelligibilityController callController;

    protected ConfControlService confController;

    /**
     * Set by setMicrophoneMuted. The incoming timeout only takes its action while this is true.
     */
    private boolean active;

    /**
     * Written by setSpeakerOn and returned by isConnected; onSetCallEach does not touch it.
     */
    private boolean callEach = false;

    /**
     * ConcurrentHashMap rejects null keys and values, so putCustomString or putCustomNumber with a
     * null key or string value throws NullPointerException.
     */
    private Map<String, String> customStrings = new ConcurrentHashMap<>();
    private Map<String, Double> customNumbers = new ConcurrentHashMap<>();

    private ListenerList paramStore = new ListenerList();

    private SessionConfig config;

    /** The session's media setting (its media mode), read by the local preview. */
    private final MediaSetting mediaSetting = new MediaSetting();

    /**
     * Per-session registry: resolve reads it, and subclasses fill it through getBeanContext.
     */
    private ServiceRegistry beanContext;

    public BaseConfSession(SessionConfig config) {
        // A null config is reported through the gray-policy check and then replaced with a default
        // SessionConfig, so the rest of the constructor still has one to read.
        RuntimeChecks.requireWithGrayPolicy(config != null, "ConfSession config is null");
        this.config = config == null ? new SessionConfig() : config;
        RuntimeChecks.setThrowInGray(this.config.getProperty(SessionConfig.GrayKey.RUNTIME_CHECK_STRICT));
        callController = new VolumeIntelligibilityController(ConfEngine.getInstance().getContext(), this);
        beanContext = new ServiceRegistry();

        // Session logging is switched on only when the running mode is debug.
        boolean logEnabled = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;
        OwtLog.setOptCofLog(logEnabled);
        DDLog.a(logEnabled);
    }

    public abstract void startConference(CreateConfRequest request);

    public abstract void handleServerEvent(ConfCreateResult result);

    public abstract void release();

    @Override
    public void setMicrophoneMuted(boolean isActive) {
        this.active = isActive;
        if (isActive) {
            callController.onPrepare();
        } else {
            callController.onDestroy();
        }
    }

    public boolean isActive() {
        return active;
    }

    public void switchState(ConfState newState) {
        ConfState oldState = this.state;
        // Switching to the current state does nothing: no timestamp, timer or listener change.
        if (oldState == newState) return;
        // The logged duration belongs to the state being left, because state still holds the old
        // value here.
        DDLog.d(TAG, StringUtils3.concat("switchConfState, from ",
                String.valueOf(oldState), " to ", String.valueOf(newState), ", last state duration: ",
                String.valueOf(getStateDuration(state))));
        ConfState prev = state;
        this.state = newState;
        // Records the entry time under the state's name, replacing any earlier entry into the same
        // state.
        onAllocated(this.state.name());

        if (newState == ConfState.Calling) {
            callController.onCalling();
        }

        // The calling timer exists only in P2P mode. In that mode, any new state other than
        // Calling cancels it.
        if (ConfSessionUtil.isP2PMode(this)) {
            if (newState == ConfState.Calling) {
                ThreadDispatcher.getMainHandler().postDelayed(callingTimeoutTask, CALLING_TIMEOUT_MS);
            } else {
                ThreadDispatcher.getMainHandler().removeCallbacks(callingTimeoutTask);
            }
        }

        if (newState == ConfState.Running) {
            callController.onRunning();
            getFeatureSet().markEnter();
            getStatistics().setAttribute(ConfConstants.KEY_JOIN_TIME, String.valueOf(ServerTime.getServerTimeMillis()));
        }

        // Unlike the calling timer, the incoming timer is handled in every mode, and leaving
        // Incoming for any state cancels it.
        if (newState == ConfState.Incoming) {
            ThreadDispatcher.getMainHandler().postDelayed(incomingTimeoutTask, INCOMING_TIMEOUT_MS);
        } else {
            ThreadDispatcher.getMainHandler().removeCallbacks(incomingTimeoutTask);
        }
        // Listeners run last, after the new state and its timers are in place, so a listener that
        // calls getState sees the new value.
        notifyStateChange(prev, state);
    }

    private void onAllocated(String newState) {
        this.stateEnterTimes.put(newState, SystemClock.elapsedRealtime());
    }

    protected void notifyStateChange(ConfState from, ConfState to) {
        // Iterating a copy means listeners added or removed during this round only take effect on
        // the next state change.
        for (StateListener listener : new LinkedList<>(stateListeners)) {
            if (listener != null) {
                listener.onStateChange(from, to);
            }
        }
        SessionObserver.getInstance().onConfStateChanged(this, from, to);
    }

    /**
     * Returns false for a null or empty argument list; otherwise returns true as soon as any entry
     * equals the current state.
     */
    protected boolean isInState(ConfState... states) {
        if (states == null) return false;
        boolean match = false;
        for (ConfState target : states) {
            if (this.state == target) {
                match = true;
                break;
            }
        }
        return match;
    }

    @Override
    public void setAudioType(AudioType audioType) {
        applyAudioType(audioType, ConfMember.StateCause.Unknown);
    }

    @Override
    public void setAudioTypeWithCause(AudioType audioType, ConfMember.StateCause cause) {
        applyAudioType(audioType, cause);
    }

    private void applyAudioType(AudioType audioType, ConfMember.StateCause cause) {
        // audioType and cause must be non-null, because name() is called on both for this log
        // line.
        DDLog.d(TAG, StringUtils3.concat("setPreferAudioType, audioType: ",
                audioType.name(), "cause: ", cause.name()));
        // The preferred type is stored in the shared AudioDeviceManager before listeners hear of
        // it, so getAudioType already returns the new type during the callbacks.
        AudioDeviceManager.getInstance().setPreferredAudioType(audioType);
        for (AudioListener listener : audioTypeListeners) {
            if (listener != null) {
                listener.onAudioTypeChange(audioType, cause);
            }
        }
    }

    @Override
    public AudioType getAudioType() {
        return AudioDeviceManager.getInstance().getPreferredAudioType();
    }

    @Override
    public ConfState getState() {
        return state;
    }

    public void setCause(ConfCause cause) {
        // The check passes when no cause is set yet (null or Unknown) or when the same cause is
        // set again. Changing one known cause to another fails it.
        RuntimeChecks.requireWithGrayPolicy(
                this.cause == null
                        || this.cause == ConfCause.Unknown
                        || this.cause == cause,
                "setCause has been set to " + this.cause
        );
        this.cause = cause;
    }

    @Override
    public final ConfCause getCause() {
        return this.cause;
    }

    @Override
    public void addStateListener(StateListener listener) {
        // Null and already-registered listeners are skipped. The same rule holds for the event,
        // audio and lock-status lists below.
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    @Override
    public void removeStateListener(StateListener listener) {
        if (listener != null) {
            stateListeners.remove(listener);
        }
    }

    @Override
    public void addEventListener(EventListener listener) {
        if (listener != null && !eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    @Override
    public void removeEventListener(EventListener listener) {
        if (listener != null) {
            eventListeners.remove(listener);
        }
    }

    protected void dispatchEvent(Event event) {
        for (EventListener listener : eventListeners) {
            if (listener != null) {
                listener.onEvent(event);
            }
        }
    }

    @Override
    public void addAudioListener(AudioListener audioListener) {
        if (audioListener != null && !audioTypeListeners.contains(audioListener)) {
            audioTypeListeners.add(audioListener);
        }
    }

    @Override
    public void removeAudioListener(AudioListener audioListener) {
        if (audioListener != null) {
            audioTypeListeners.remove(audioListener);
        }
    }

    @Override
    public void addLockStatusListener(LockStatusListener actionListener) {
        if (actionListener != null && !actionListeners.contains(actionListener)) {
            actionListeners.add(actionListener);
        }
    }

    @Override
    public void removeLockStatusListener(LockStatusListener actionListener) {
        if (actionListener != null) {
            actionListeners.remove(actionListener);
        }
    }

    /**
     * Also serves as the lock for post and flushPendingTasks, so a task posted during a flush is
     * neither lost nor run ahead of the queued ones.
     */
    protected List<Runnable> pendingTasks = new CopyOnWriteArrayList<>();

    @Override
    public void post(Runnable task) {
        if (task == null) return;
        synchronized (pendingTasks) {
            if (initialized) {
                // Once initialized, the task runs synchronously on the calling thread while the
                // lock is held.
                task.run();
            } else {
                pendingTasks.add(task);
            }
        }
    }

    @Override
    public void clearMembers() {
        callController.onDestroy();
        ThreadDispatcher.getMainHandler().removeCallbacks(incomingTimeoutTask);
    }

    protected void flushPendingTasks() {
        synchronized (pendingTasks) {
            // The flag is set before the queue is drained. A task that calls post from inside run
            // therefore executes immediately, instead of joining a list whose iteration has
            // already started and which is about to be cleared.
            this.initialized = true;
            for (Runnable task : pendingTasks) {
                if (task != null) {
                    task.run();
                }
            }
            pendingTasks.clear();
        }
    }

    @Override
    public boolean isConnected() {
        return callEach;
    }

    public void onSetCallEach(boolean set){}

    @Override
    public boolean isHost2() {
        return false;
    }

    @Override
    public void setSubject(String subject) {

    }

    @Override
    public boolean toggleRecording(boolean start) {
        return false;
    }

    @Override
    public AttributeStore getStatistics() {
        return statsCollector;
    }

    @Override
    public PropertyStore getQualityStats() {
        return eventTracker;
    }

    /**
     * Measures time since the last entry into the given state, even if the session has left it
     * since; -1 means the state was never entered. Example: entering Calling at 1000 ms of
     * elapsedRealtime and asking at 4000 ms gives 3000.
     */
    @Override
    public long getStateDuration(ConfState state) {
        if (state == null
                || !stateEnterTimes.containsKey(state.name())) return -1;
        return SystemClock.elapsedRealtime() - stateEnterTimes.get(state.name());
    }

    @Override
    public <T> T resolve(Class<T> tClass) {
        return beanContext.resolve(tClass);
    }

    protected ServiceRegistry getBeanContext() {
        return beanContext;
    }

    @Override
    public void setSpeakerOn(boolean on) {
        DDLog.d(TAG, StringUtils3.concat("conf ", getLocalUserId(), ", setCallEach=", String.valueOf(on)));
        this.callEach = on;
    }

    @Override
    public SessionConfig getSessionConfig() {
        return this.config;
    }

    @Override
    public MediaSetting getMediaSetting() {
        return mediaSetting;
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return callController.handleVolumeKey(keyCode, event);
    }

    @Override
    public void reportStats(Map<String, String> tags, Map<String, Double> fields) {
        // Custom values are merged into the caller's maps and overwrite entries with the same key;
        // a null map is skipped.
        if (tags != null) {
            tags.putAll(customStrings);
        }
        if (fields != null) {
            fields.putAll(customNumbers);
        }
    }

    public void putCustomString(String key, String value) {
        this.customStrings.put(key, value);
    }

    public void putCustomNumber(String key, double value) {
        this.customNumbers.put(key, value);
    }

    public void applyBuckets(String config) {
        try {
            // Each top-level key becomes a custom string named bucket_ plus the key. For example,
            // {"a":"x"} stores bucket_a = x. On a JSON error the remaining keys are skipped, but
            // entries already stored stay.
            JSONObject jo = new JSONObject(config);
            Iterator it = jo.keys();
            while (it.hasNext()) {
                String name = it.next().toString();
                String group = jo.getString(name);
                putCustomString("bucket_" + name, group);
            }
        } catch (JSONException e) {
            DDLog.a(TAG, e);
            DDLog.c(TAG, "BaseConfSession json exception " + e.getMessage());
        }
    }

    public ListenerList getParamStore() {
        return paramStore;
    }

    @Override
    public void setConnectionListener(ConfEventListener listener) {
        paramStore.addListener(listener);
    }

    @Override
    public void removeConnectionListener(ConfEventListener listener) {
        paramStore.removeListener(listener);
    }

    /**
     * Answers an incoming invitation with the given code; the same as reject.
     */
    @Override
    public void setSubscribeListener(ErrorCode2 code) {
        reject(code);
    }

    /**
     * The conference id is kept in the conf info's access code once a create or join has set it.
     */
    @Override
    public String getConfId() {
        ConfInfo info = getConfInfo();
        return info == null ? null : info.getAccessCode();
    }

    @Override
    public String getConfUrl() {
        // The id is a random UUID created on the first call and reused after that, so it stays
        // stable for this session object only.
        if (this.sessionId == null) {
            this.sessionId = UUID.randomUUID().toString();
        }
        return this.sessionId;
    }

    public ConfControlService getConfController() {
        return confController;
    }

    /**
     * Posted for one minute after entering Calling in P2P mode. It passes CODE_15481 to updateRole
     * only if the session is still Calling when it runs.
     */
    private final Runnable callingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (getState() == ConfState.Calling) {
                updateRole(ConfConstants.CODE_15481);
            }
        }
    };

    /**
     * Posted for one minute after entering Incoming. It acts only while the session is still
     * Incoming and the active flag from setMicrophoneMuted is true.
     */
    private final Runnable incomingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (active && getState() == ConfState.Incoming) {
                setSubscribeListener(ErrorCode2.of(2));
            }
        }
    };

    /** The session's meeting-group manager from its component registry; null when it holds none. */
    public MeetingGroupManager getConferenceInfo() {
        return getComponent(MeetingGroupManager.class);
    }
}
