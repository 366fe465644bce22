/*
 * Wraps the HolmesInterface tracing service for one conference at a time. A process-wide singleton
 * owns at most one HolmesSession, which opens recorded and realtime subscriptions for a conference
 * topic and a metric topic, keeps named spans, and writes begin, event, end and metadata records
 * against topic keys stamped with the start time. Callers start first, then set a main span, bind
 * the conference session, trace spans and events, and finally stop, which ends the main span and
 * closes the subscriptions. Every facade method does nothing while no session exists. Separate
 * per-name SubscriptionTracer objects and a lazily opened realtime subscription send short one-off
 * traces outside the session and share one map of global extra parameters.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziControlAppService;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziCoreAppService;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziShareAppService;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziSignalingAppService;
import com.alibaba.android.teleconf.sdk.idl.service.MoziCdrAppI;
import com.alibaba.android.teleconf.sdk.idl.service.MoziConfigAppIService;
import com.alibaba.android.teleconf.sdk.idl.service.MoziControlAppI;
import com.alibaba.dingtalk.holmesinterface.HolmesInterface;
import com.alibaba.dingtalk.holmesinterface.HolmesKeyValuePair;
import com.alibaba.dingtalk.holmesinterface.HolmesLevel;
import com.alibaba.dingtalk.holmesinterface.HolmesSubscriptionType;
import com.alibaba.dingtalk.holmesinterface.HolmesTraceEvents;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach the single instance through getInstance; the private constructor keeps other code
 * from creating one.
 */
public class ConfHolmesManager {

    private static final String TAG = "ConfHolmes";
    /**
     * Current tracing session. It is null before start and after stop, and every public method
     * checks it before delegating.
     */
    private HolmesSession holmesSession;
    /**
     * Realtime subscription used by traceRealtimeEvent. A negative value means it has not been
     * opened yet. It is never finished or reset in this class.
     */
    private long subscriptionId = -1;
    /**
     * Tracers keyed by span name. A tracer is created on the first startTracer for a name and
     * reused afterwards, so one name always maps to one object.
     */
    private Map<String, SubscriptionTracer> subscriptionTracers = new ConcurrentHashMap<>();
    /**
     * Metadata added to every SubscriptionTracer event, normally set from the bound conference
     * session; it may be null.
     */
    private Map<String, String> extraParams;

    /**
     * These constants mirror strings that the methods below write as literals, so changing a
     * constant alone does not change what is sent.
     */
    private static final String CONFERENCE_TOPIC = "Conference";
    private static final String MCS_NETWORK_TOPIC = "McsNetwork";
    private static final String MCS_NAME = "mcs";
    private static final String CONFERENCE_METRIC_TOPIC = "Conference_metric";
    private static final String MCS_TYPE = "mcs";
    private static final String BIZ_TYPE_KEY = "bizType";
    private static final String ROOM_ID_KEY = "roomId";
    private static final String SAMPLE_INTERVAL_KEY = "sampleInterval";

    public static ConfHolmesManager getInstance() {
        return ConfHolmesManager.SingletonHolder.INSTANCE;
    }

    /**
     * Starts without a conference. The conference can be bound later through bindSession, once a
     * main span exists.
     */
    public void start(String bizName) {
        this.start(bizName, (IConfSession)null);
    }

    /**
     * The call goes through when no session exists, when the existing one has no conference bound,
     * or when the same conference is passed again; a different conference while one is bound is
     * ignored. Both topic keys share one timestamp, so for bizName x the keys are x_[t] and
     * x_metric_[t] with the same formatted time t.
     */
    public void start(String bizName, IConfSession session) {
        if (this.holmesSession == null || this.holmesSession.getSession() == null || this.holmesSession.getSession() == session) {
            if (this.holmesSession == null) {
                final long timeMs = ActivityUtils.currentTimeMillis();
                this.holmesSession = new ConfHolmesManager.HolmesSession(bizName, ConfHolmesManager.HolmesSession.buildTopicKey(bizName, timeMs), ConfHolmesManager.HolmesSession.buildMetricTopicKey(bizName, timeMs));
                // Subscriptions are opened right after creation, so spans begun later are written
                // to subscriptions that are already open.
                this.holmesSession.subscribeAll();
            }

            // Runs for both a new and a reused session. Binding takes effect only if a main span
            // is already set, see HolmesSession.bindSession.
            this.holmesSession.bindSession(session);
        }
    }

    /**
     * Forwards stats events; the session acts only on those whose config carries a forceHolmes
     * flag.
     */
    public void handleStatsEvent(EmptyMarker event) {
        if (this.holmesSession != null) {
            this.holmesSession.handleStatsEvent(event);
        }

    }

    /**
     * Uses a 100 ms delay, so unsubscribing runs later on the main handler instead of inside this
     * call.
     */
    public void stopNow() {
        this.stop(100L);
    }

    /**
     * The main span is ended and the field cleared at once in both branches; only unsubscribing
     * waits when delay is positive. A second stop therefore finds the field null and does nothing,
     * and a start made within the delay creates a new session. The runnable closes only the
     * session that was current when stop was called.
     */
    public void stop(long delay) {
        if (this.holmesSession != null) {
            this.holmesSession.flushMainSpan();
            if (delay > 0L) {
                final ConfHolmesManager.HolmesSession staleSession = this.holmesSession;
                this.holmesSession = null;
                ThreadDispatcher.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        staleSession.unsubscribeAll();
                    }
                }, delay);
            } else {
                // With a zero or negative delay, the session is torn down on the calling thread.
                this.holmesSession.unsubscribeAll();
                this.holmesSession = null;
            }
        }

    }

    /**
     * The builder is stored under its key and replaces any open span that has the same key.
     */
    public void beginSpan(ProcessInfoBuilder processInfoBuilder) {
        if (this.holmesSession != null) {
            this.holmesSession.beginSpan(processInfoBuilder);
        }

    }

    /**
     * A null tag map is passed straight into setTags.
     */
    public void beginSpanByName(String name) {
        this.beginSpanWithParams(name, (Map)null);
    }

    /**
     * The span is keyed by name, so a later updateSpan, reportError or findSpan with the same name
     * finds it.
     */
    public void beginSpanWithParams(String name, Map<String, String> params) {
        if (this.holmesSession != null) {
            ProcessInfoBuilder processInfoBuilder = ProcessInfoBuilder.forKey(name);
            processInfoBuilder.setTags(params);
            this.holmesSession.beginSpan(processInfoBuilder);
        }

    }

    /**
     * This ends the span. The new values are set, then the span is closed and removed from the
     * map, so a second call with the same name does nothing. A name that was never begun, or was
     * already ended, is ignored.
     */
    public void updateSpan(String name, Map<String, String> newValues) {
        if (this.holmesSession != null) {
            ProcessInfoBuilder processInfoBuilder = this.holmesSession.findSpan(name);
            if (processInfoBuilder != null) {
                processInfoBuilder.setValues(newValues);
                this.holmesSession.endSpan(processInfoBuilder);
            }

        }
    }

    /**
     * Ends the named span with an empty error_msg value.
     */
    public void reportEmptyError(String name) {
        this.reportError(name,"");
    }

    /**
     * Ends the named span with the message stored as its error_msg value. Nothing happens if no
     * span with that name is open.
     */
    public void reportError(String name, String errorMsg) {
        Map<String, String> newValues = new HashMap<>();
        newValues.put("error_msg", errorMsg);
        this.updateSpan(name, newValues);
    }

    /**
     * Only the first main span of a session counts. Later calls are ignored until the main span is
     * ended.
     */
    public void setMainSpan(ProcessInfoBuilder processInfoBuilder) {
        if (this.holmesSession != null) {
            this.holmesSession.setMainSpan(processInfoBuilder);
        }

    }

    /** Ends the open span of that name, if there is one. */
    public void stopSpan(String spanName) {
        endSpan(findSpan(spanName));
    }

    public void endSpan(ProcessInfoBuilder processInfoBuilder) {
        if (this.holmesSession != null) {
            this.holmesSession.endSpan(processInfoBuilder);
        }

    }

    /**
     * Binds a conference to an existing session. Unlike start, this never creates a session.
     */
    public void bindSession(IConfSession conferenceSession) {
        if (this.holmesSession != null) {
            this.holmesSession.bindSession(conferenceSession);
        }

    }

    /**
     * Returns null when no session exists or when no span with that name is open.
     */
    public ProcessInfoBuilder findSpan(String spanName) {
        return this.holmesSession == null ? null : this.holmesSession.findSpan(spanName);
    }

    public ProcessInfoBuilder getMainSpan() {
        return this.holmesSession == null ? null : this.holmesSession.getMainSpan();
    }

    /**
     * Events whose message is mcs_metric go to the metric topic key; all others go to the
     * conference topic key.
     */
    public void traceEventTimed(HolmesLogBuilder builder) {
        if (this.holmesSession != null) {
            this.holmesSession.traceEvent(builder);
        }

    }

    public void traceMetaDataEvent(HolmesLogBuilder builder) {
        if (this.holmesSession != null) {
            this.holmesSession.traceMetaData(builder);
        }

    }

    /**
     * Calls dropAndFinish, which changes the drop settings and finishes the realtime
     * subscriptions. It does not end the main span.
     */
    public void flushMainSpan() {
        if (this.holmesSession != null) {
            this.holmesSession.dropAndFinish();
        }

    }

    /**
     * Force-submits one conference subscription and one metric subscription, as chosen in
     * forceCommitAll.
     */
    public void stopAllTracers() {
        if (this.holmesSession != null) {
            this.holmesSession.forceCommitAll();
        }

    }

    /**
     * Each call writes a complete begin, event, end triple under a new id built from McsNetwork
     * and the current time, so every event is its own trace. The subscription is opened by the
     * first call with a non-null builder and kept for the life of the singleton.
     */
    public void traceRealtimeEvent(HolmesLogBuilder builder) {
        if (builder != null) {
            if (this.subscriptionId < 0L) {
                // The returned id replaces -1, so later calls skip this block as long as the id is
                // non-negative.
                this.subscriptionId = HolmesInterface.getInterfaceImpl().holmesStartSubscription(HolmesSubscriptionType.SubscriptionTypeRealtime, "mcs");
                HolmesInterface.getInterfaceImpl().holmesSubscribe(this.subscriptionId, "McsNetwork", "McsNetwork", HolmesLevel.HolmesLevelInfo);
                HolmesInterface.getInterfaceImpl().holmesSetSubscriptionForceSubmit(this.subscriptionId);
            }

            String id = ConfHolmesManager.HolmesSession.buildTopicKey("McsNetwork", ActivityUtils.currentTimeMillis());
            HolmesInterface.getInterfaceImpl().holmesTraceBegin("McsNetwork", "McsNetwork", id, builder.getName(), (List)null);
            HolmesInterface.getInterfaceImpl().holmesTraceEvent("McsNetwork", "McsNetwork", id, builder.getName(), HolmesUtils.toKeyValuePairs(builder.getExtras()));
            HolmesInterface.getInterfaceImpl().holmesTraceEnd("McsNetwork", "McsNetwork", id, builder.getName(), (List)null);
        }

    }

    /**
     * Stores the map by reference and passes it to every tracer. Each tracer's setExtraParams
     * writes this same manager field, so the field ends up holding the map given here.
     */
    public void setGlobalParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
        for (ConfHolmesManager.SubscriptionTracer subscriptionTracer : this.subscriptionTracers.values()) {
            subscriptionTracer.setExtraParams(extraParams);
        }

    }

    /**
     * Creates the tracer for the Conference topic on first use, then subscribes it. Calling again
     * for a subscribed name does nothing more, because subscribe checks its own id first.
     */
    public void startTracer(String spanName) {
        SubscriptionTracer targetSubTracer = this.subscriptionTracers.get(spanName);
        if (targetSubTracer == null) {
            targetSubTracer = new ConfHolmesManager.SubscriptionTracer("Conference", spanName);
            targetSubTracer.setExtraParams(this.extraParams);
            this.subscriptionTracers.put(spanName, targetSubTracer);
        }

        targetSubTracer.subscribe();
    }

    /**
     * Names without a tracer are ignored. A tracer that exists but is unsubscribed also drops the
     * event.
     */
    public void traceWithTracer(String spanName, HolmesLogBuilder builder) {
        ConfHolmesManager.SubscriptionTracer targetSubTracer = this.subscriptionTracers.get(spanName);
        if (targetSubTracer != null) {
            targetSubTracer.traceEvent(builder);
        }

    }

    /**
     * The tracer stays in the map after unsubscribing, so a later startTracer with the same name
     * subscribes the same object again.
     */
    public void stopTracer(String spanName) {
        ConfHolmesManager.SubscriptionTracer targetSubTracer = this.subscriptionTracers.get(spanName);
        if (targetSubTracer != null) {
            targetSubTracer.unsubscribe();
        }

    }

    private ConfHolmesManager() {
    }

    /**
     * Owns one realtime subscription for a single topic and name. An id of zero means
     * unsubscribed, and zero is also the field's initial value.
     */
    class SubscriptionTracer {
        private String topic;
        private String name;
        private long subscriptionId;

        SubscriptionTracer(String topic, String name) {
            this.topic = topic;
            this.name = name;
        }

        public void setExtraParams(Map<String, String> extraParams) {
            ConfHolmesManager.this.extraParams = extraParams;
        }

        void subscribe() {
            // Opens a subscription only when none is held. If the service returns zero, the tracer
            // stays unsubscribed and a later subscribe tries again.
            if (this.subscriptionId == 0L) {
                this.subscriptionId = HolmesInterface.getInterfaceImpl().holmesStartSubscription(HolmesSubscriptionType.SubscriptionTypeRealtime, "mcs");
                if (this.subscriptionId != 0L) {
                    HolmesInterface.getInterfaceImpl().holmesSubscribe(this.subscriptionId, this.topic, this.name, HolmesLevel.HolmesLevelInfo);
                    HolmesInterface.getInterfaceImpl().holmesSetSubscriptionForceSubmit(this.subscriptionId);
                }
            }

        }

        /**
         * Each event gets a begin, event, end triple under a new id built from the tracer name and
         * the current time.
         */
        public void traceEvent(HolmesLogBuilder builder) {
            if (this.subscriptionId != 0L) {
                String id = ConfHolmesManager.HolmesSession.buildTopicKey(this.name, ActivityUtils.currentTimeMillis());
                HolmesInterface.getInterfaceImpl().holmesTraceBegin(this.topic, this.name, id, builder.getName(), (List)null);
                // The extra params are added through getExtras before the key-value pairs for the
                // event record are built.
                if (ConfHolmesManager.this.extraParams != null) {
                    builder.getExtras().putAll(ConfHolmesManager.this.extraParams);
                }

                HolmesInterface.getInterfaceImpl().holmesTraceEvent(this.topic, this.name, id, builder.getName(), HolmesUtils.toKeyValuePairs(builder.getExtras()));
                HolmesInterface.getInterfaceImpl().holmesTraceEnd(this.topic, this.name, id, builder.getName(), (List)null);
            }

        }

        /**
         * Resetting the id to zero lets subscribe open a new subscription later.
         */
        public void unsubscribe() {
            if (this.subscriptionId != 0L) {
                HolmesInterface.getInterfaceImpl().holmesFinishSubscription(this.subscriptionId);
                this.subscriptionId = 0L;
            }

        }
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization ensures it is created only once.
     */
    static final class SingletonHolder {
        private static final ConfHolmesManager INSTANCE = new ConfHolmesManager();

        private SingletonHolder() {
        }
    }

    /**
     * Holds the state of one started conference trace: two time-stamped topic keys, four
     * subscriptions (recorded and realtime, for both the conference topic and the metric topic),
     * the open spans keyed by name, the main span, the bound conference and a receiver for pushed
     * upload requests.
     */
    static class HolmesSession {
        /**
         * Set once a forced commit has been requested, so that dropAndFinish also force-submits
         * the recorded subscriptions. Nothing in a session clears it.
         */
        private boolean forceCommit;
        private final String topic;
        private final String metricTopic;
        private IConfSession session;
        /**
         * Open spans by key. An entry is added when its span begins and removed when it ends.
         */
        private final Map<String, ProcessInfoBuilder> spans;
        private ProcessInfoBuilder mainSpan;
        private long realtimeSubscriptionId;
        private long fileSubscriptionId;
        private long realtimeMetricSubscriptionId;
        private long fileMetricSubscriptionId;
        /**
         * Id of the registered specialize template, or -1 when none is registered.
         */
        private long specializeId;
        private String bizName;
        private BroadcastReceiver uploadReceiver;

        HolmesSession(String bizName, String topic, String metricTopic) {
            this.bizName = "video_conf";
            this.specializeId = -1L;
            this.bizName = bizName;
            this.topic = topic;
            this.metricTopic = metricTopic;
            this.spans = new ConcurrentHashMap<>();
            this.forceCommit = false;
        }

        IConfSession getSession() {
            return this.session;
        }

        /**
         * Parses serverUrl as a JSON document. When its statsConfig object has forceHolmes set to
         * true, all subscriptions are force-submitted. Events of another type, a null field, a
         * missing object or a false flag do nothing, and malformed JSON is only logged.
         */
        void handleStatsEvent(EmptyMarker event) {
            ClientInfo statsInfo = CastUtils.castOrNull(event, ClientInfo.class);
            if (statsInfo != null && statsInfo.serverUrl != null) {
                try {
                    JSONObject localJson = new JSONObject(statsInfo.serverUrl);
                    JSONObject statsJson = localJson.optJSONObject("statsConfig");
                    boolean retVal = statsJson != null && statsJson.optBoolean("forceHolmes");
                    if (retVal) {
                        this.forceCommitAll();
                    }
                } catch (JSONException e) {
                    Logger6.error("ConfHolmes", e);
                }

            }
        }

        void bindSession(IConfSession session) {
            // Binding needs a non-null conference and a main span that is already set, and it
            // never replaces a different bound conference. Binding the same conference again
            // repeats the metadata write and the template registration.
            if (session != null && this.getMainSpan() != null && (this.session == null || this.session == session)) {
                this.session = session;
                Map<String, String> metaData = new HashMap<>();
                // The metadata holds conf_id from getLocalUserId, plus the title and biz type when
                // conference info exists. If the id is blank the map stays empty, and that empty
                // map still replaces the global params.
                if (!StringUtils3.isBlank(session.getLocalUserId())) {
                    metaData.put("conf_id", session.getLocalUserId());
                    if (session.getConfInfo() != null) {
                        metaData.put("conf_title", session.getConfInfo().getMeetingNo());
                        metaData.put("conf_biz_type", session.getConfInfo().getScene());
                    }
                }

                ConfHolmesManager.getInstance().setGlobalParams(metaData);
                // Metadata is written under the main span's event key, which is why a main span
                // must exist before binding.
                HolmesInterface.getInterfaceImpl().holmesTraceMetaData("Conference", this.bizName, this.topic, this.getMainSpan().getEventKey(), HolmesUtils.toKeyValuePairs(metaData));
                this.specializeSession(session);
            }

        }

        void traceMetaData(HolmesLogBuilder builder) {
            if (builder != null) {
                HolmesInterface.getInterfaceImpl().holmesTraceMetaData("Conference", this.bizName, this.topic, builder.getName(), HolmesUtils.toKeyValuePairs(builder.getExtras()));
            }
        }

        /**
         * Opens four subscriptions: recorded and realtime, each for mcs and for mcs_metric. Both
         * recorded subscriptions are set to drop by default; dropAndFinish later clears that flag
         * for them.
         */
        void subscribeAll() {
            this.fileSubscriptionId = HolmesInterface.getInterfaceImpl().holmesStartSubscription(HolmesSubscriptionType.SubscriptionTypeRecorded, "mcs");
            this.realtimeSubscriptionId = HolmesInterface.getInterfaceImpl().holmesStartSubscription(HolmesSubscriptionType.SubscriptionTypeRealtime, "mcs");
            this.fileMetricSubscriptionId = HolmesInterface.getInterfaceImpl().holmesStartSubscription(HolmesSubscriptionType.SubscriptionTypeRecorded, "mcs_metric");
            this.realtimeMetricSubscriptionId = HolmesInterface.getInterfaceImpl().holmesStartSubscription(HolmesSubscriptionType.SubscriptionTypeRealtime, "mcs_metric");
            HolmesInterface.getInterfaceImpl().holmesSubscribe(this.realtimeSubscriptionId, "Conference", this.bizName, HolmesLevel.HolmesLevelInfo);
            HolmesInterface.getInterfaceImpl().holmesSubscribe(this.fileSubscriptionId, "Conference", this.bizName, HolmesLevel.HolmesLevelInfo);
            HolmesInterface.getInterfaceImpl().holmesSetSubscriptionDropSubmit(this.fileSubscriptionId, true);
            HolmesInterface.getInterfaceImpl().holmesSubscribe(this.realtimeMetricSubscriptionId, "Conference_metric", this.bizName, HolmesLevel.HolmesLevelInfo);
            HolmesInterface.getInterfaceImpl().holmesSubscribe(this.fileMetricSubscriptionId, "Conference_metric", this.bizName, HolmesLevel.HolmesLevelInfo);
            HolmesInterface.getInterfaceImpl().holmesSetSubscriptionDropSubmit(this.fileMetricSubscriptionId, true);
            // The upload receiver is registered with the subscriptions and unregistered in
            // unsubscribeAll, so it lives as long as they do.
            this.registerUploadReceiver();
            LogNotice.log("tele_conf", "ConfHolmes", "Subscribe realtime and file, default drop for file");
        }

        /**
         * Ends the main span first, so its end record is written before the subscriptions close.
         * With the metric fix flag on, the MetricFlow span is ended too; when it is not open, the
         * lookup gives null and endSpan ignores it.
         */
        void unsubscribeAll() {
            this.flushMainSpan();
            if (ConferenceFeatureFlags.isFixMetricHomes()) {
                this.endSpan(this.findSpan("MetricFlow"));
            }

            // The realtime subscriptions may already have been finished by dropAndFinish; they are
            // finished here in any case.
            HolmesInterface.getInterfaceImpl().holmesFinishSubscription(this.realtimeSubscriptionId);
            HolmesInterface.getInterfaceImpl().holmesFinishSubscription(this.fileSubscriptionId);
            HolmesInterface.getInterfaceImpl().holmesFinishSubscription(this.realtimeMetricSubscriptionId);
            HolmesInterface.getInterfaceImpl().holmesFinishSubscription(this.fileMetricSubscriptionId);
            this.unregisterUploadReceiver();
            LogNotice.log("tele_conf", "ConfHolmes", "Finish subscribe realtime and file");
        }

        /**
         * The route depends on the builder's message. With the metric fix flag on, the first
         * metric event opens a MetricFlow span so that later metric events fall inside a begun
         * trace; that span stays open until unsubscribeAll ends it.
         */
        void traceEvent(HolmesLogBuilder builder) {
            if (builder != null) {
                if (StringUtils3.equalsSafe(builder.getMessage(), "mcs_metric")) {
                    if (ConferenceFeatureFlags.isFixMetricHomes() && this.findSpan("MetricFlow") == null) {
                        this.beginSpan(ProcessInfoBuilder.forKey("MetricFlow"));
                    }

                    HolmesInterface.getInterfaceImpl().holmesTraceEvent("Conference_metric", this.bizName, this.metricTopic, builder.getName(), HolmesUtils.toKeyValuePairs(builder.getExtras()));
                } else {
                    HolmesInterface.getInterfaceImpl().holmesTraceEvent("Conference", this.bizName, this.topic, builder.getName(), HolmesUtils.toKeyValuePairs(builder.getExtras()));
                }
            }

        }

        void beginSpan(ProcessInfoBuilder processInfoBuilder) {
            this.beginSpanWithMode(processInfoBuilder, false);
        }

        /**
         * Stores the span and adds a process_uuid tag set to its name before the tags are
         * converted, so the begin record carries it. With the metric fix flag on, MetricFlow
         * begins on the metric topic and every other span on the conference topic. With the flag
         * off, every span begins on the conference topic and is also begun on the metric topic,
         * except that under the args fix flag only calls with useOldHomesArgs true are repeated
         * there.
         */
        void beginSpanWithMode(ProcessInfoBuilder processInfoBuilder, boolean useOldHomesArgs) {
            if (processInfoBuilder != null) {
                this.spans.put(processInfoBuilder.getKey(), processInfoBuilder);
                processInfoBuilder.putTag("process_uuid", processInfoBuilder.getName());
                List<HolmesKeyValuePair> keyValuePairs = HolmesUtils.toKeyValuePairs(processInfoBuilder.getTags());
                if (ConferenceFeatureFlags.isFixMetricHomes()) {
                    if (StringUtils3.equalsSafe(processInfoBuilder.getKey(), "MetricFlow")) {
                        HolmesInterface.getInterfaceImpl().holmesTraceBegin("Conference_metric", this.bizName, this.metricTopic, processInfoBuilder.getEventKey(), keyValuePairs);
                    } else {
                        HolmesInterface.getInterfaceImpl().holmesTraceBegin("Conference", this.bizName, this.topic, processInfoBuilder.getEventKey(), keyValuePairs);
                    }
                } else {
                    HolmesInterface.getInterfaceImpl().holmesTraceBegin("Conference", this.bizName, this.topic, processInfoBuilder.getEventKey(), keyValuePairs);
                    if (ConferenceFeatureFlags.isFixHomesArgs()) {
                        if (useOldHomesArgs) {
                            HolmesInterface.getInterfaceImpl().holmesTraceBegin("Conference_metric", this.bizName, this.metricTopic, processInfoBuilder.getEventKey(), keyValuePairs);
                        }
                    } else {
                        HolmesInterface.getInterfaceImpl().holmesTraceBegin("Conference_metric", this.bizName, this.metricTopic, processInfoBuilder.getEventKey(), keyValuePairs);
                    }
                }
            }

        }

        /**
         * Builds the key as the name followed by the formatted time in brackets; for example, name
         * Conference and time t give Conference_[t formatted]. Two calls whose times format the
         * same way produce the same key.
         */
        static String buildTopicKey(String name, long timeMs) {
            return name + "_[" + DateFormatHelper.format(timeMs) + "]";
        }

        /**
         * Same as buildTopicKey with _metric inserted after the name, so both keys from one start
         * share the same time part.
         */
        static String buildMetricTopicKey(String name, long timeMs) {
            return name + "_metric_[" + DateFormatHelper.format(timeMs) + "]";
        }

        /**
         * Joins the entries as key=value, each followed by a comma; an empty map gives an empty
         * string.
         */
        private String mapToString(Map<String, String> newValues) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : newValues.entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append(",");
            }

            return sb.toString();
        }

        /**
         * The main span begins with useOldHomesArgs true, so under the args fix flag it is still
         * begun on the metric topic as well. A second main span is ignored instead of replacing
         * the first.
         */
        void setMainSpan(ProcessInfoBuilder mainSpan) {
            if (this.mainSpan == null) {
                this.beginSpanWithMode(mainSpan, true);
                this.mainSpan = mainSpan;
            }

        }

        /**
         * Clearing the field lets setMainSpan accept a new main span afterwards, and makes a
         * second call do nothing.
         */
        void flushMainSpan() {
            if (this.mainSpan != null) {
                this.endSpanWithMode(this.mainSpan, true);
                this.mainSpan = null;
            }

        }

        void endSpan(ProcessInfoBuilder processInfoBuilder) {
            this.endSpanWithMode(processInfoBuilder, false);
        }

        /**
         * Mirrors beginSpanWithMode for the end record: it removes the span, sets process_uuid in
         * the values instead of the tags, and routes by the same flags. The span is removed before
         * anything is sent, so ending it again or looking it up afterwards finds nothing.
         */
        void endSpanWithMode(ProcessInfoBuilder processInfoBuilder, boolean useOldHomesArgs) {
            if (processInfoBuilder != null) {
                this.spans.remove(processInfoBuilder.getKey());
                processInfoBuilder.putValue("process_uuid", processInfoBuilder.getName());
                List<HolmesKeyValuePair> keyValuePairs = HolmesUtils.toKeyValuePairs(processInfoBuilder.getValues());
                if (ConferenceFeatureFlags.isFixMetricHomes()) {
                    if (StringUtils3.equalsSafe(processInfoBuilder.getKey(), "MetricFlow")) {
                        HolmesInterface.getInterfaceImpl().holmesTraceEnd("Conference_metric", this.bizName, this.metricTopic, processInfoBuilder.getEventKey(), keyValuePairs);
                    } else {
                        HolmesInterface.getInterfaceImpl().holmesTraceEnd("Conference", this.bizName, this.topic, processInfoBuilder.getEventKey(), keyValuePairs);
                    }
                } else {
                    HolmesInterface.getInterfaceImpl().holmesTraceEnd("Conference", this.bizName, this.topic, processInfoBuilder.getEventKey(), keyValuePairs);
                    if (ConferenceFeatureFlags.isFixHomesArgs()) {
                        if (useOldHomesArgs) {
                            HolmesInterface.getInterfaceImpl().holmesTraceEnd("Conference_metric", this.bizName, this.metricTopic, processInfoBuilder.getEventKey(), keyValuePairs);
                        }
                    } else {
                        HolmesInterface.getInterfaceImpl().holmesTraceEnd("Conference_metric", this.bizName, this.metricTopic, processInfoBuilder.getEventKey(), keyValuePairs);
                    }
                }

            }
        }

        ProcessInfoBuilder findSpan(String spanName) {
            return this.spans.get(spanName);
        }

        public ProcessInfoBuilder getMainSpan() {
            return this.mainSpan;
        }

        private void registerUploadReceiver() {
            if (this.uploadReceiver == null) {
                // For bizType mcs, the receiver force-submits all subscriptions, sets forceCommit,
                // and sets the conference's client stats sample interval. The interval is the
                // configured default, or the pushed sampleInterval when the pushed roomId matches
                // the bound conference's local user id. Every broadcast with a non-null intent is
                // logged with its bizType.
                this.uploadReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {
                            String bizType = intent.getStringExtra("bizType");
                            if ("mcs".equalsIgnoreCase(bizType)) {
                                LogNotice.log("tele_conf", "ConfHolmes", "Holmes push force commit");
                                HolmesSession.this.forceCommitAll();
                                HolmesSession.this.forceCommit = true;
                                // The interval is updated only when the bound conference exposes
                                // client stats through its network monitor; the force commit
                                // happens either way.
                                if (HolmesSession.this.session != null && HolmesSession.this.session.getNetworkMonitor() != null && HolmesSession.this.session.getNetworkMonitor().getClientStats() != null) {
                                    long defaultInterval = ConferenceFeatureFlags.getMcsStatisticSampleInterval();
                                    String roomId = intent.getStringExtra("roomId");
                                    // A pushed sample interval only applies to the current room, never below one second.
                                    if (!TextUtils.isEmpty(roomId) && TextUtils.equals(roomId, HolmesSession.this.session.getLocalUserId())) {
                                        // For example, a pushed 500 becomes 1000 and 3000 stays
                                        // 3000, while 0 or a negative value keeps the default.
                                        long sampleInterval = LongParser.parse(intent.getStringExtra("sampleInterval"));
                                        if (sampleInterval > 0L) {
                                            defaultInterval = Math.max(sampleInterval, 1000L);
                                        }
                                    }

                                    LogNotice.log("tele_conf", "ConfHolmes", "Conf client stats update " + defaultInterval);
                                    HolmesSession.this.session.getNetworkMonitor().getClientStats().setSampleInterval(defaultInterval);
                                }
                            }

                            LogNotice.log("tele_conf", "ConfHolmes", StringUtils2.concat(new String[]{"Holmes push for bizType ", bizType}));
                        }

                    }
                };
            }

            // Registers on every call, but the receiver object is created only once per session.
            // unregisterUploadReceiver clears the reference, so a later registration builds a new
            // receiver.
            IntentFilter upLoadFilter = new IntentFilter("com.alibaba.dingtalk.action.RealTimeUpload");
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(this.uploadReceiver, upLoadFilter);
        }

        private void unregisterUploadReceiver() {
            if (this.uploadReceiver != null) {
                LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(this.uploadReceiver);
                this.uploadReceiver = null;
            }

        }

        /**
         * For each stream, the realtime subscription is force-submitted when its id is
         * non-negative; otherwise the recorded one is. For example, a realtime id of 5 means the
         * recorded id is not touched here. This method sets forceCommit only under the args fix
         * flag, while the upload receiver sets it in every case.
         */
        private void forceCommitAll() {
            if (ConferenceFeatureFlags.isFixHomesArgs()) {
                this.forceCommit = true;
            }

            if (this.realtimeSubscriptionId >= 0L) {
                HolmesInterface.getInterfaceImpl().holmesSetSubscriptionForceSubmit(this.realtimeSubscriptionId);
                LogNotice.log("tele_conf", "ConfHolmes", "Realtime sub force commit");
            } else if (this.fileSubscriptionId >= 0L) {
                HolmesInterface.getInterfaceImpl().holmesSetSubscriptionForceSubmit(this.fileSubscriptionId);
                LogNotice.log("tele_conf", "ConfHolmes", "File sub force commit");
            }

            if (this.realtimeMetricSubscriptionId >= 0L) {
                HolmesInterface.getInterfaceImpl().holmesSetSubscriptionForceSubmit(this.realtimeMetricSubscriptionId);
                LogNotice.log("tele_conf", "ConfHolmes", "Realtime metric sub force commit");
            } else if (this.fileMetricSubscriptionId >= 0L) {
                HolmesInterface.getInterfaceImpl().holmesSetSubscriptionForceSubmit(this.fileMetricSubscriptionId);
                LogNotice.log("tele_conf", "ConfHolmes", "File metric sub force commit");
            }

        }

        /**
         * Clears the drop flag on the recorded subscriptions and force-submits them when
         * forceCommit is set. The realtime subscriptions are then set to drop and finished. The
         * conference pair is handled first, then the metric pair with the same steps. The recorded
         * subscriptions stay open until unsubscribeAll finishes them.
         */
        public void dropAndFinish() {
            LogNotice.log("tele_conf", "ConfHolmes", "Holmes real time drop and finish");
            HolmesInterface.getInterfaceImpl().holmesSetSubscriptionDropSubmit(this.fileSubscriptionId, false);
            if (this.forceCommit) {
                LogNotice.log("tele_conf", "ConfHolmes", "Holmes file force commit");
                HolmesInterface.getInterfaceImpl().holmesSetSubscriptionForceSubmit(this.fileSubscriptionId);
            }

            HolmesInterface.getInterfaceImpl().holmesSetSubscriptionDropSubmit(this.realtimeSubscriptionId, true);
            HolmesInterface.getInterfaceImpl().holmesFinishSubscription(this.realtimeSubscriptionId);
            HolmesInterface.getInterfaceImpl().holmesSetSubscriptionDropSubmit(this.fileMetricSubscriptionId, false);
            if (this.forceCommit) {
                LogNotice.log("tele_conf", "ConfHolmes", "Holmes file force commit");
                HolmesInterface.getInterfaceImpl().holmesSetSubscriptionForceSubmit(this.fileMetricSubscriptionId);
            }

            HolmesInterface.getInterfaceImpl().holmesSetSubscriptionDropSubmit(this.realtimeMetricSubscriptionId, true);
            HolmesInterface.getInterfaceImpl().holmesFinishSubscription(this.realtimeMetricSubscriptionId);
        }

        /**
         * Removes any earlier template, then collects adaptor paths of the conference service
         * interfaces and registers one template. That template records RPCs on the conference
         * topic key, tagged with room_id, layer and event. Any throwable is only logged; if the
         * old template was already removed, specializeId is left at -1.
         */
        private void specializeSession(IConfSession session) {
            if (session != null) {
                try {
                    if (this.specializeId >= 0L) {
                        HolmesInterface.getInterfaceImpl().holmesRemoveSpecialize(this.specializeId);
                        this.specializeId = -1L;
                    }

                    // The other lists are added to this first one. If it is null nothing is
                    // registered, while a null later list is just skipped.
                    List adaptorTypeNames = HolmesUtils.adaptorPaths(MoziConfAppService.class);
                    if (adaptorTypeNames != null) {
                        List coreList = HolmesUtils.adaptorPaths(MoziCoreAppService.class);
                        if (coreList != null) {
                            adaptorTypeNames.addAll(coreList);
                        }

                        List cdrlList = HolmesUtils.adaptorPaths(MoziCdrAppI.class);
                        if (cdrlList != null) {
                            adaptorTypeNames.addAll(cdrlList);
                        }

                        List configList = HolmesUtils.adaptorPaths(MoziConfigAppIService.class);
                        if (configList != null) {
                            adaptorTypeNames.addAll(configList);
                        }

                        List controlList = HolmesUtils.adaptorPaths(MoziControlAppService.class);
                        if (controlList != null) {
                            adaptorTypeNames.addAll(controlList);
                        }

                        List controliList = HolmesUtils.adaptorPaths(MoziControlAppI.class);
                        if (controliList != null) {
                            adaptorTypeNames.addAll(controliList);
                        }

                        List shareAppList = HolmesUtils.adaptorPaths(MoziShareAppService.class);
                        if (shareAppList != null) {
                            adaptorTypeNames.addAll(shareAppList);
                        }

                        List signalingAppList = HolmesUtils.adaptorPaths(MoziSignalingAppService.class);
                        if (signalingAppList != null) {
                            adaptorTypeNames.addAll(signalingAppList);
                        }
                    }

                    // An empty list means there are no paths to watch, so no template is
                    // registered and specializeId keeps its previous value.
                    if (adaptorTypeNames != null && !adaptorTypeNames.isEmpty()) {
                        HolmesKeyValuePair roomKv = new HolmesKeyValuePair("room_id", session.getLocalUserId());
                        HolmesKeyValuePair layerKv = new HolmesKeyValuePair("layer", "dingtalk_app");
                        HolmesKeyValuePair eventKv = new HolmesKeyValuePair("event", "rpc");
                        this.specializeId = HolmesInterface.getInterfaceImpl().holmesSpecializeTemplate(adaptorTypeNames, "Conference", this.bizName, HolmesLevel.HolmesLevelInfo, this.topic, "holmes_rpc", HolmesTraceEvents.HolmesInfoEvent, 0, Arrays.asList(roomKv, layerKv, eventKv));
                        LogNotice.log("tele_conf", "ConfHolmes", StringUtils2.concat(new Object[]{"Holmes specialize setting", this.specializeId}));
                    }
                } catch (Throwable throwable) {
                    LogNotice.log("tele_conf", "ConfHolmes", StringUtils2.concat(new String[]{"Holmes specialize deal exp", throwable.getMessage()}));
                }

            }
        }
    }
}
