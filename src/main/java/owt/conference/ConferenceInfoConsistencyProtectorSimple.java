/*
 * Keeps the locally held participant and stream lists in step with the server by tracking a total
 * version for each kind. Each incoming event carries a total_ver that is checked against the
 * stored one: the next version is applied, an older one is dropped, and a gap triggers a refresh.
 * A refresh sends the server the ids held locally, splits its per-item versions into ids to add,
 * update and remove, and fetches full infos for the first two. It then applies all changes and
 * stores the new total version. A thrown error from a task or refresh freezes all syncing for a
 * minute, during which events simply run unchecked.
 */
package owt.conference;

import android.os.SystemClock;
import android.util.Log;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import owt.base.ActionCallback;
import owt.base.ActionCallbackUtil;
import owt.base.CheckCondition;
import owt.base.OwtError;
import owt.base.OwtSessionConfig;
import owt.base.log.OwtLog;
import owt.base.thread.ThreadHelper;

import taurus.ConferenceInfo;
import taurus.SimpleJsonConsumer;
import taurus.SessionStreamsSupplier;
import taurus.StreamsVersionSupplier;
import taurus.SessionLongAConsumerThree;
import taurus.IdCollector;
import taurus.SimpleChainedFunction;
import taurus.SimpleCValueFunction;
import taurus.SimpleIdentityFunction;
import taurus.ProtectorInfoFunction;
import taurus.SimpleCTransformFunctionTwo;
import taurus.ParticipantIdFunction;
import taurus.SimpleMissingFromPredicate;
import taurus.SimpleNewIdCollector;
import taurus.SimplePresentInPredicate;
import taurus.SimpleVersionChangedPredicate;
import taurus.SimpleChangedIdCollector;
import taurus.SimpleAbsentFromPredicate;
import taurus.SimpleStaleIdCollector;
import taurus.ProtectorInfoCallable;
import taurus.StatsExtractFunction;
import taurus.ParticipantsSupplier;
import taurus.SourceIdSupplier;
import taurus.ParticipantsVersionSetter;
import taurus.ProtectorInfoConsumer;
import taurus.StreamIdFunction;
import taurus.StreamVersionFunction;
import taurus.TaskRunner;
import taurus.RemoteParticipantImpl;
import taurus.JsonRemoteStream;
import taurus.JsonArrayIterable;
import taurus.BiCallback3;
import taurus.Supplier;
import taurus.Collectors;
import taurus.Stream3;

/**
 * Every entry point checks the frozen deadline first, so once frozen it neither drops events nor
 * schedules refreshes until the deadline passes.
 */
public class ConferenceInfoConsistencyProtectorSimple implements TaskRunner {
    private static final String TAG = "ConferenceInfoConsistencyProtectorSimple";

    // info consistency guarantee supported by streams & participants ver
    private static final String TOTAL_VERSION_KEY = "total_ver";
    /**
     * A total_ver equal to INVALID_VERSION or EMPTY_VERSION runs the event without any version
     * check; optLong yields 0 when the key is absent, so events without a version land here too.
     */
    private static final long INVALID_VERSION = -999L;
    private static final long EMPTY_VERSION = 0L;
    /**
     * Passing this to updateRange schedules a refresh even when the stored version is already
     * current.
     */
    private static final long FORCE_SYNC_VERSION = -1L;
    /**
     * Refreshes of one kind are spaced at least this far apart; see the delay computation in
     * scheduleRefresh.
     */
    private static final long MIN_REFRESH_INTERVAL_MS = 5000L;

    /**
     * Pairs an item id with its version so local items and server entries can be compared by id in
     * calculateDiff.
     */
    public class InfoVersion {
        private final String id;
        private final long version;

        InfoVersion(String id, long ver) {
            this.id = id;
            this.version = ver;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return "InfoVersion{" +
                    "id='" + id + '\'' +
                    ", version=" + version +
                    '}';
        }
    }

    /**
     * toString supplies the lowercase name used both in query message names ("query-streams-ver")
     * and as the JSON key read from query results.
     */
    enum InfoType {
        Streams("streams"),
        Participants("participants");
        private final String name;

        InfoType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }


    /**
     * Holds everything one info kind needs: callbacks that change the local lists, mappers that
     * read id and version from a local item, and accessors for the stored total version; the last
     * three fields are the refresh bookkeeping.
     */
    public class SyncState<T> {
        InfoType infoType;
        Consumer<JSONObject> addConsumer;
        Consumer<String> removeConsumer;
        Consumer<JSONObject> updateConsumer;
        Function<T, String> idMapper;
        Function<T, Long> versionMapper;
        Consumer<Long> versionSetter;
        Supplier<Long> versionSupplier;
        Supplier<List<T>> itemsSupplier;
        /**
         * Non-null while a refresh is scheduled or running; scheduleRefresh uses it to keep at
         * most one refresh per kind at a time.
         */
        ScheduledFuture refreshTask;
        /**
         * Highest version requested since the pending refresh was scheduled; while a refresh is
         * pending, a lower request does not replace it, so only the highest target is kept.
         */
        long pendingVersion;
        /**
         * elapsedRealtime of the last finished refresh, success or failure; 0 before the first,
         * which gives no delay at startup.
         */
        long lastRefreshTime;

        SyncState() {
        }
    }
    private TaskRunner.ErrorCallback listener;

    @Override
    public void setErrorCallback(TaskRunner.ErrorCallback listener) {
        this.listener = listener;
    }

    /**
     * Uses elapsedRealtime, so the deadline is unaffected by wall-clock changes.
     */
    private void freezeFor(long ms) {
        this.frozenUntil = SystemClock.elapsedRealtime() + ms;
    }
    private boolean isFrozen() {
        return SystemClock.elapsedRealtime() < this.frozenUntil;
    }
    /**
     * exceptionCount is only ever incremented here, so after the first report later errors still
     * freeze but reach the listener no more.
     */
    private void freezeOnError(Throwable error) {
        long freezeDuration = 60 * 1000L; // 1 minute
        OwtLog.i(TAG, "frozen after exception");
        this.freezeFor(freezeDuration);
        // only the first exception is reported to the listener
        if (this.exceptionCount == 0) {
            this.exceptionCount++;
            if (this.listener != null) {
                this.listener.onError(error);
            }
        }
    }
    /**
     * Called with the latest versions the server reports; a kind is refreshed only when its latest
     * is ahead of the stored one, e.g. stored 7 and latest 9 refreshes, latest 7 does nothing.
     */
    @Override
    public void updateRange(long participantLatestVer, long streamLatestVer) {
        if (this.isFrozen()) {
            OwtLog.i(TAG, "skip sync in frozen state");
            return;
        }

        OwtLog.i(TAG,
                "doSync, participants" +
                        "{Latest:" + participantLatestVer + ", current:" + participantsSync.versionSupplier.get() + "}, " +
                        "streams{Latest:" + streamLatestVer + ", current:" + streamsSync.versionSupplier.get() + "}");
        if (participantLatestVer == FORCE_SYNC_VERSION ||
                participantLatestVer > participantsSync.versionSupplier.get()) {
            scheduleRefresh(participantsSync, participantLatestVer);
        }
        if (streamLatestVer == FORCE_SYNC_VERSION ||
                streamLatestVer > streamsSync.versionSupplier.get()) {
            scheduleRefresh(streamsSync, streamLatestVer);
        }
    }
    /**
     * Forces a refresh of both kinds; unless frozen, this brings the local lists level with the
     * server.
     */
    @Override
    public void start() {
        OwtLog.i(TAG, "force sync conference info");
        updateRange(FORCE_SYNC_VERSION, FORCE_SYNC_VERSION);
    }

    /**
     * Only sets the frozen deadline; a refresh already scheduled still runs, but the follow-up
     * rescheduling in its callback is skipped while frozen.
     */
    @Override
    public void stop() {
        OwtLog.i(TAG, "conference info consistency protector downgrade");
        this.freezeFor(60 * 1000L);
    }

    /**
     * Participants ver consistency guarantee
     */
    @Override
    public void post(Runnable task, String event, JSONObject data) {
        OwtLog.i(TAG, "start protectForParticipantEvent " + event + ConferenceInfoConsistencyProtectorSimple.this);
        protectEvent(task, event, data, participantsSync);
    }


    /**
     * Streams ver consistency guarantee
     */
    @Override
    public void postDelayed(Runnable task, String event, JSONObject data) {
        OwtLog.i(TAG, "start protectForStreamEvent " + event + ConferenceInfoConsistencyProtectorSimple.this);
        protectEvent(task, event, data, streamsSync);
    }
    /**
     * Worked example with stored version 10, so 11 is expected: event ver 11 stores 11 and runs;
     * ver 9 is dropped unrun as already covered; ver 13 runs and schedules a refresh to 13 to fill
     * the missing 11 and 12. While frozen, every event runs with no check at all.
     */
    private <T> void protectEvent(
            Runnable task, String event, JSONObject data, SyncState<T> sync) {
        if (isFrozen()) {
            OwtLog.i(TAG, "skip protect task in frozen state: " + event);
            runTask(task, event);
            return;
        }
        long ver = data.optLong(TOTAL_VERSION_KEY);
        long expectedVer = sync.versionSupplier.get() + 1;
        if (ver == INVALID_VERSION || ver == EMPTY_VERSION) {
            runTask(task, event);
        } else if (ver == expectedVer) {
            // The version is stored before the task runs, so a failing task still advances it.
            sync.versionSetter.accept(ver);
            runTask(task, event);
        } else if (ver < expectedVer) {
            OwtLog.i("OWT", "skip " + event + ", expected event version:" + expectedVer +
                    ", but receive" + ver);
        } else if (ver > expectedVer) {
            // The event is applied despite the gap; the refresh later reconciles whatever the
            // missing events changed.
            runTask(task, event);
            OwtLog.i(TAG, MessageFormat.format(
                    "schedule refresh {0} info , Latest:{1}, expect:{2}",
                    sync.infoType,
                    ver,
                    expectedVer));
            scheduleRefresh(sync, ver);
        }
    }

    /**
     * Catches every Throwable so a failing handler cannot escape into the caller; the failure
     * instead freezes the protector.
     */
    private void runTask(Runnable task, String event) {
        try {
            task.run();
        } catch (Throwable e) {
            OwtLog.e(TAG, "run task exception: " + event + ", " + e.getMessage());
            this.freezeOnError(e);
        }
    }

    /**
     * Coalesces requests: the target is raised to the highest requested while a refresh is
     * pending, and then it just returns; that refresh's callback reschedules if the stored version
     * is still below the target.
     */
    private <T> void scheduleRefresh(final SyncState<T> sync, long ver) {
        if (this.isFrozen()) {
            OwtLog.i(TAG, "skip protect task in frozen state refreshVersion: " + ver);
            return;
        }
        OwtLog.i(TAG, "scheduleRefreshInfo " + sync.infoType + ", refreshVersion " + ver);
        if (sync.refreshTask == null || ver > sync.pendingVersion) {
            sync.pendingVersion = ver;
        }

        if (sync.refreshTask != null) {
            return;
        }
        // Example: last refresh finished 2000 ms ago, so interval 2000 is below 5000 and the delay
        // is 3000 ms; after 7000 ms the delay is 0. max(...,0) keeps a clock anomaly from giving a
        // negative interval.
        long intervalFromLastRefresh = Math.max(SystemClock.elapsedRealtime() - sync.lastRefreshTime, 0L);
        long delayMs = intervalFromLastRefresh < MIN_REFRESH_INTERVAL_MS ? (MIN_REFRESH_INTERVAL_MS - intervalFromLastRefresh) : 0L;
        // The scheduler only times the delay; the refresh itself is moved onto executor, which
        // also runs the result processing.
        sync.refreshTask = ThreadHelper.getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        refreshInfo(sync, new ActionCallback<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                                // Must be cleared before the reschedule below, or scheduleRefresh
                                // would see a pending task and return without scheduling.
                                sync.refreshTask = null;
                                sync.lastRefreshTime = SystemClock.elapsedRealtime();
                                // With a forced target of -1 this is false for any non-negative
                                // stored version, so a forced refresh does not repeat itself.
                                if (sync.versionSupplier.get() < sync.pendingVersion) {
                                    scheduleRefresh(sync, sync.pendingVersion);
                                }
                            }

                            @Override
                            public void onFailure(OwtError error) {
                                sync.refreshTask = null;
                                sync.lastRefreshTime = SystemClock.elapsedRealtime();
                                if (sync.versionSupplier.get() < sync.pendingVersion) {
                                    scheduleRefresh(sync, sync.pendingVersion);
                                }
                            }
                        });
                    }
                });
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends the local ids in "query-<type>-ver", diffs the reply into add/update/remove lists,
     * fetches full infos for added then updated ids, and only after both fetches succeed applies
     * all changes and stores the new total version; any failure leaves the local lists and version
     * untouched.
     */
    private <T> void refreshInfo(final SyncState<T> sync, final ActionCallback callback) {
        final InfoType infoType = sync.infoType;
        final long start = System.currentTimeMillis();
        OwtLog.i(TAG, "begin refreshConferenceInfo, infoType:" + infoType);
        JSONObject message;
        try {
            final LinkedList<String> ids = new LinkedList<>();
            Stream3.of(sync.itemsSupplier.get()).forEach(IdCollector.of(ids, sync));
            message = buildIdsRequest(ids);
        } catch (JSONException e) {
            e.printStackTrace();
            OwtLog.w(TAG, "refreshConferenceInfo getIds error:" + e);
            message = new JSONObject();
        }

        queryHandler.query("query-" + infoType + "-ver", message, new ActionCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                processResult(result);
            }

            @Override
            public void onFailure(OwtError error) {
                long end = System.currentTimeMillis();
                long elapsed = end - start;
                OwtLog.e(TAG, MessageFormat.format("refreshConferenceInfo {0} failed, elapse:{1}ms, {2}",
                        infoType, elapsed, error.errorMessage));
                ActionCallbackUtil.onFail(callback, executor, error);
            }

            public void processResult(final JSONObject result) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long latestTotalVer = result.optLong(TOTAL_VERSION_KEY);
                            JSONArray latestInfoVersionJsonArray = result.optJSONArray(infoType.toString());
                            // A zero or missing total_ver or a missing item array is treated as a
                            // bad reply and fails the refresh without changing anything.
                            if (latestTotalVer == 0 || latestInfoVersionJsonArray == null) {
                                ActionCallbackUtil.onFail(callback, new OwtError(MessageFormat.format(
                                        "incorrect result of query-{0}-ver, {1}:{2}, {0}:{3}",
                                        infoType,
                                        TOTAL_VERSION_KEY, latestTotalVer,
                                        latestInfoVersionJsonArray)));
                                return;
                            }
                            List<String> needAddIdList = new ArrayList<>();
                            List<String> needUpdateIdList = new ArrayList<>();
                            List<String> needRemoveIdList = new ArrayList<>();
                            calculateDiff(
                                    latestInfoVersionJsonArray,
                                    sync.itemsSupplier.get(),
                                    sync.idMapper,
                                    sync.versionMapper,
                                    needAddIdList,
                                    needUpdateIdList,
                                    needRemoveIdList);
                            // The update fetch is nested inside the add fetch's success, so the
                            // two requests run in sequence and either failure stops the refresh
                            // before any change is made.
                            queryInfo(infoType, "needAdd", needAddIdList, latestTotalVer, new ActionCallback<List<JSONObject>>() {
                                @Override
                                public void onSuccess(List<JSONObject> result) {
                                    handleAdded(result);
                                }

                                @Override
                                public void onFailure(OwtError error) {
                                    long end = System.currentTimeMillis();
                                    long elapsed = end - start;
                                    OwtLog.e(TAG, MessageFormat.format("refreshConferenceInfo {0} needAdd failed, elapse:{1}ms, {2}",
                                            infoType, elapsed, error.errorMessage));
                                    ActionCallbackUtil.onFail(callback, error);

                                }

                                public void handleAdded(final List<JSONObject> added) {
                                    queryInfo(infoType, "needUpdate", needUpdateIdList, latestTotalVer, new ActionCallback<List<JSONObject>>() {
                                        @Override
                                        public void onSuccess(List<JSONObject> result) {
                                            handleUpdated(result);
                                        }

                                        @Override
                                        public void onFailure(OwtError error) {
                                            long end = System.currentTimeMillis();
                                            long elapsed = end - start;
                                            OwtLog.e(TAG, MessageFormat.format("refreshConferenceInfo {0} needUpdate failed, elapse:{1}ms, {2}",
                                                    infoType, elapsed, error.errorMessage));
                                            ActionCallbackUtil.onFail(callback, error);
                                        }

                                        public void handleUpdated(final List<JSONObject> updated) {
                                            // Applied in the order add, update, remove; the
                                            // version is stored only afterwards, so an exception
                                            // in a consumer leaves the old version and reaches the
                                            // catch below.
                                            Stream3.of(added).forEach(sync.addConsumer);
                                            Stream3.of(updated).forEach(sync.updateConsumer);
                                            Stream3.of(needRemoveIdList)
                                                    .forEach(sync.removeConsumer);

                                            sync.versionSetter.accept(latestTotalVer);

                                            long end = System.currentTimeMillis();
                                            long elapsed = end - start;
                                            OwtLog.i(TAG, MessageFormat.format(
                                                    "refreshConferenceInfo {0} success, elapse:{1}ms, add:{2}, update:{3}, remove:{4}",
                                                    infoType, elapsed, added.size(), updated.size(), needRemoveIdList.size()));
                                            ActionCallbackUtil.onSuccess(callback, null);
                                        }
                                    });
                                }
                            });
                        } catch (Throwable e) {
                            long end = System.currentTimeMillis();
                            long elapsed = end - start;
                            String error = MessageFormat.format("refreshConferenceInfo {0} failed, elapse:{1}ms, {2}",
                                    infoType, elapsed, e.getMessage());
                            Log.e("OWT", error, e);
                            if (OwtLog.isEnabled()) {
                                OwtLog.e(TAG, error);
                            }
                            freezeOnError(e);
                            ActionCallbackUtil.onFail(callback, new OwtError(error));
                        }
                    }
                });
            }
        });
    }

    /**
     * Static bridge that lets the helper classes reach the private callUnchecked.
     */
    static Object callUncheckedFor(ConferenceInfoConsistencyProtectorSimple thiz, Callable callable) {
        return thiz.callUnchecked(callable);
    }

    public static void ignoreArg(ConferenceInfoConsistencyProtectorSimple thiz, Object o) {
        thiz.ignoreArgs(o);
    }

    /**
     * Does nothing with its arguments.
     */
    private void ignoreArgs(Object... args) {
        // no-op
    }

    /**
     * Builds an InfoVersion from a local item through the given mappers; the casts assume the
     * mappers yield a String and a Long, and an unboxed null version would throw.
     */
    public static InfoVersion createInfoVersion(
            ConferenceInfoConsistencyProtectorSimple thiz, final Function idMapper, final Function versionMapper, Object item) {
        return thiz.new InfoVersion((String) idMapper.apply(item), (Long) versionMapper.apply(item));
    }

    /**
     * Adds the item's id, read through the state's idMapper, to ids.
     */
    public static void addId(List ids, final SyncState syncState, Object item) {
        ids.add((String) syncState.idMapper.apply(item));
    }

    /**
     * An empty id list succeeds at once with an empty list and sends no request. infoDiffRef is
     * the total version the diff was computed against, and message is only a label carried into
     * error text.
     */
    private void queryInfo(final InfoType infoType, String message, List<String> idList, final long infoDiffRef, final ActionCallback<List<JSONObject>> callback) {
        if (idList.isEmpty()) {
            ActionCallbackUtil.onSuccess(callback, new ArrayList<JSONObject>());
            return;
        }
        JSONObject queryMessage;
        try {
            queryMessage = buildIdsRequest(idList);
            // the response is checked against infoDiffRef before the infos are handed to callback
            queryHandler.query("query-" + infoType, queryMessage,
                    new ConferenceInfoConsistencyProtectorSimple$3(this, infoType, infoDiffRef, callback, message));
        } catch (JSONException e) {
            ActionCallbackUtil.onFail(callback, new OwtError(e.getMessage()));
        }
    }

    /**
     * Builds {"ids": [...]} with the ids in list order.
     */
    private JSONObject buildIdsRequest(List<String> idList) throws JSONException {
        JSONObject queryMessage = new JSONObject();
        queryMessage.put("ids", new JSONArray(idList));
        return queryMessage;
    }

    /**
     * Both sides are turned into id-keyed maps of InfoVersion, then three passes over the map
     * values fill the add, update and remove lists; the static membership and version helpers
     * below make these tests.
     */
    private <T> void calculateDiff(final JSONArray latestInfoVersionJsonArray, List<T> currentInfoList, Function<T, String> idMapper, Function<T, Long> versionMapper, List<String> needAddIdList, List<String> needUpdateIdList, List<String> needRemoveIdList) {
        // calculate the diff
        if (latestInfoVersionJsonArray == null) {
            return;
        }

        Map<String, InfoVersion> currentInfoMap = (Map<String, InfoVersion>) Stream3.of(currentInfoList)
                .map(SimpleChainedFunction.of(this, idMapper, versionMapper))
                .collect(Collectors.toMap(SimpleCValueFunction.getInstance(), SimpleIdentityFunction.getInstance()));

        // Each server entry must have "id" and "ver"; a missing key throws from callUnchecked as a
        // RuntimeException, which refreshInfo's catch turns into a freeze.
        Map<String, InfoVersion> latestInfoMap = (Map<String, InfoVersion>) Stream3.of(
                new JsonArrayIterable(latestInfoVersionJsonArray, JSONObject.class), false)
                .map(ProtectorInfoFunction.of(this))
                .collect(Collectors.toMap(SimpleCValueFunction.getInstance(), SimpleCTransformFunctionTwo.getInstance()));

        Stream3.of(latestInfoMap.values())
                .filter(SimpleMissingFromPredicate.of(currentInfoMap))
                .forEach(SimpleNewIdCollector.of(needAddIdList));

        Stream3.of(latestInfoMap.values())
                .filter(SimplePresentInPredicate.of(currentInfoMap))
                .filter(SimpleVersionChangedPredicate.of(currentInfoMap))
                .forEach(SimpleChangedIdCollector.of(needUpdateIdList));

        Stream3.of(currentInfoMap.values())
                .filter(SimpleAbsentFromPredicate.of(latestInfoMap))
                .forEach(SimpleStaleIdCollector.of(needRemoveIdList));


        Log.i("OWT", "calculateInfoVersionDiff done, latestInfoVersionJsonArray:" +
                latestInfoVersionJsonArray + ", currentInfoList:" + currentInfoMap.values() +
                ", result:{needAddIdList:" + needAddIdList +
                ", needUpdateIdList:" + needUpdateIdList +
                ", needRemoveIdList:" + needRemoveIdList + "}");
    }


    public static void cacheInfoFor(ConferenceInfoConsistencyProtectorSimple thiz, JSONObject info) {
        thiz.cacheInfo(info);
    }

    /**
     * Wraps the info as {"field": ".", "value": info, "ver": version} and passes it to the cache
     * callback under its id; a missing id or ver throws JSONException, which only reaches DCHECK
     * and stores nothing.
     */
    private void cacheInfo(JSONObject info) {
        CheckCondition.DCHECK(info);
        try {
            String id = info.getString("id");
            long version = info.getLong("ver");
            JSONObject styledInfo = new JSONObject()
                    .put("field", ".")
                    .put("value", info)
                    .put("ver", version);
            cache.accept(id, styledInfo);
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }
    }

    /**
     * Converts one server entry to InfoVersion, wrapping checked exceptions as unchecked so it can
     * run inside a stream.
     */
    public static ConferenceInfoConsistencyProtectorSimple.InfoVersion toInfoVersion(ConferenceInfoConsistencyProtectorSimple thiz, JSONObject json) {
        return (InfoVersion) thiz.callUnchecked(ProtectorInfoCallable.create(thiz, json));
    }

    /**
     * Any checked exception from the callable is reported to DCHECK and then rethrown wrapped in
     * RuntimeException, so callers never receive a null result from a failure.
     */
    private <T> T callUnchecked(Callable<T> c) {
        try {
            return c.call();
        } catch (Exception e) {
            CheckCondition.DCHECK(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Requires both keys; getString and getLong throw JSONException when "id" or "ver" is missing
     * or not convertible.
     */
    public static ConferenceInfoConsistencyProtectorSimple.InfoVersion parseInfoVersion(ConferenceInfoConsistencyProtectorSimple thiz, JSONObject infoVersion) throws Exception {
        return thiz.new InfoVersion(
                infoVersion.getString("id"),
                infoVersion.getLong("ver"));
    }


    /**
     * Read by the result handler of queryInfo to choose which parsing path it uses.
     */
    OwtSessionConfig sessionConfig;

    private final InfoQuerier queryHandler;

    /**
     * Receives the wrapped infos built by cacheInfo, keyed by item id.
     */
    private BiCallback3<String, JSONObject> cache;

    public static InfoVersion identity(InfoVersion infoVersion) {
        return infoVersion;
    }

    public static InfoVersion identityCopy(InfoVersion infoVersion) {
        return infoVersion;
    }

    /**
     * True when infoVer's id has no entry in infoMap.
     */
    public static boolean isMissingFrom(Map infoMap, InfoVersion infoVer) {
        return !infoMap.containsKey(infoVer.id);
    }

    public static void collectNewId(List needAddIdList, InfoVersion infoVersion2) {
        needAddIdList.add(infoVersion2.id);
    }

    public static boolean isPresentIn(Map infoMap, InfoVersion infoVer) {
        return infoMap.containsKey(infoVer.id);
    }

    /**
     * Precondition: the id must be present in infoMap, else get returns null and reading its
     * version throws; callers should test with isPresentIn first.
     */
    public static boolean hasVersionChanged(Map infoMap, InfoVersion infoVersion2) {
        InfoVersion memberInfoVer = (InfoVersion) infoMap.get(infoVersion2.id);
        return infoVersion2.version != memberInfoVer.version;
    }

    public static void collectChangedId(List needUpdateIdList, InfoVersion infoVersion2) {
        needUpdateIdList.add(infoVersion2.id);
    }

    /**
     * Same test as isMissingFrom, applied to local entries against the server's map.
     */
    public static boolean isAbsentFrom(Map infoMap, InfoVersion infoVer) {
        return !infoMap.containsKey(infoVer.id);
    }

    public static void collectStaleId(List needRemoveIdList, InfoVersion memberInfoVer) {
        needRemoveIdList.add(memberInfoVer.id);
    }

    private SyncState<RemoteParticipantImpl> participantsSync;
    private SyncState<JsonRemoteStream> streamsSync;
    Executor executor;
    /**
     * Elapsed-realtime deadline; zero initially, so the protector starts unfrozen.
     */
    private long frozenUntil;
    private int exceptionCount;

    /**
     * Sends a named query with a JSON body; the callback gets the server's JSON reply or an error.
     */
    public interface InfoQuerier {
        void query(String message, JSONObject data, ActionCallback<JSONObject> callback);
    }

    /**
     * Wires the two SyncStates; participants updates go to SimpleJsonConsumer and stream updates
     * to ProtectorInfoConsumer, both built around this instance. Both states must be complete
     * before start or updateRange, which read their version suppliers at once.
     */
    public ConferenceInfoConsistencyProtectorSimple(ConferenceInfo conferenceInfo,
                                                    InfoQuerier infoQueryHandler,
                                                    Consumer<JSONObject> participantAdder,
                                                    Consumer<String> participantRemover,
                                                    Consumer<JSONObject> streamAdder,
                                                    Consumer<String> streamRemover,
                                                    BiCallback3<String, JSONObject> cacheCallback,
                                                    OwtSessionConfig config,
                                                    Executor executorService) {
        CheckCondition.DCHECK(conferenceInfo);
        CheckCondition.DCHECK(infoQueryHandler);
        CheckCondition.DCHECK(participantAdder);
        CheckCondition.DCHECK(participantRemover);
        CheckCondition.DCHECK(streamAdder);
        CheckCondition.DCHECK(cacheCallback);
        CheckCondition.DCHECK(streamRemover);
        CheckCondition.DCHECK(config);

        queryHandler = infoQueryHandler;
        executor = executorService;
        sessionConfig = config;
        cache = cacheCallback;
        participantsSync = new SyncState<>();
        participantsSync.infoType = InfoType.Participants;
        participantsSync.addConsumer = participantAdder;
        participantsSync.updateConsumer = SimpleJsonConsumer.of(this);
        participantsSync.removeConsumer = participantRemover;
        participantsSync.idMapper = ParticipantIdFunction.getInstance();
        participantsSync.versionMapper = StatsExtractFunction.getInstance();
        participantsSync.itemsSupplier = ParticipantsSupplier.create(conferenceInfo);
        participantsSync.versionSupplier = SourceIdSupplier.create(conferenceInfo);
        participantsSync.versionSetter = ParticipantsVersionSetter.create(conferenceInfo);

        streamsSync = new SyncState<>();
        streamsSync.infoType = InfoType.Streams;
        streamsSync.addConsumer = streamAdder;
        streamsSync.updateConsumer = ProtectorInfoConsumer.create(this);
        streamsSync.removeConsumer = streamRemover;
        streamsSync.idMapper = StreamIdFunction.getInstance();
        streamsSync.versionMapper = StreamVersionFunction.getInstance();
        streamsSync.itemsSupplier = SessionStreamsSupplier.of(conferenceInfo);
        streamsSync.versionSupplier = StreamsVersionSupplier.of(conferenceInfo);
        streamsSync.versionSetter = SessionLongAConsumerThree.of(conferenceInfo);
    }
}
