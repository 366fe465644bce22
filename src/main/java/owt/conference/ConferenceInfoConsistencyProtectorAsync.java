/*
 * Keeps a locally held copy of conference participants and streams in step with the server by
 * checking the total version that each incoming event carries. Events and sync requests are queued
 * on one TaskQueue. When an event runs, it is applied if its version is exactly one past the
 * version held, dropped if it is older, and replaced by a full refresh if it is newer. A refresh
 * sends the ids held to infoQuerier and receives the server's list of ids and versions. It splits
 * that list into add, update and remove sets, fetches full details for the add and update sets,
 * applies all three sets, and stores the new total version. An exception during a refresh freezes
 * the protector for a minute; while frozen, events run without a version check and sync requests
 * are skipped.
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
import owt.base.thread.TaskQueue;

import taurus.AddedIdCollector;
import taurus.AsyncChainedFunction;
import taurus.AsyncJsonCallable;
import taurus.AsyncJsonFunction;
import taurus.BiCallback3;
import taurus.Collectors;
import taurus.ConferenceInfo;
import taurus.ContainsIdPredicate;
import taurus.InfoVersionIdFunction;
import taurus.InfoVersionIdFunctionTwo;
import taurus.JsonArrayIterable;
import taurus.ListFunctionConsumer;
import taurus.MissingFromMapPredicate;
import taurus.MissingFromPredicate;
import taurus.PassVersionFunction;
import taurus.PassVersionThroughFunction;
import taurus.RemovedIdCollector;
import taurus.Stream3;
import taurus.TaskRunner;
import taurus.UpdatedIdCollector;
import taurus.VersionChangedPredicate;

/**
 * All TaskRunner entry points send their work into taskQueue. The task classes reach the private
 * logic through the static invoke and helper methods below.
 */
public class ConferenceInfoConsistencyProtectorAsync implements TaskRunner {
    public static final String TOTAL_VER_KEY = "total_ver";
    // Events carrying this total version are applied without any version check.
    public static final long NO_VERSION_CHECK = -999;
    private static final String TAG = "ConferenceInfoConsistencyProtectorAsync";
    /**
     * A refresh result whose total_ver is this value is rejected as an incorrect result.
     */
    private static final long ZERO_VERSION = 0;
    /**
     * Applied by refreshes and by the participant event tasks to add new participants. The
     * remover, streamAdder and streamRemover below play the same role for their kind.
     */
    final Consumer<JSONObject> participantAdder;
    final Consumer<String> participantRemover;
    final Consumer<JSONObject> streamAdder;
    final Consumer<String> streamRemover;
    final ConferenceInfo conferenceInfo;
    Executor executor;
    private taurus.TaskRunner.ErrorCallback errorListener;
    /**
     * Deadline in SystemClock.elapsedRealtime milliseconds. It starts at 0, so the protector is
     * not frozen until freezeFor is first called. Because elapsedRealtime is monotonic, changing
     * the wall clock does not shorten or extend a freeze.
     */
    private long frozenUntil;
    /**
     * Only ever moves from 0 to 1, so the error listener hears about at most one exception over
     * the protector's lifetime.
     */
    private int exceptionCount;
    private final ConferenceInfoConsistencyProtectorAsync.InfoQuerier infoQuerier;
    /**
     * Receives the entries built by cacheInfo, keyed by info id.
     */
    private final BiCallback3<String, JSONObject> infoStore;
    private TaskQueue taskQueue;
    private OwtSessionConfig sessionConfig;

    // Entry points for the task classes, which cannot reach the private members directly.
    static Object invokeCallOrThrow(ConferenceInfoConsistencyProtectorAsync protector, Callable callable) {
        return protector.callOrThrow(callable);
    }

    /**
     * The parameters are raw types, so the caller must pass consumers and mappers whose element
     * types match currentInfoList. A mismatch only shows up later, as a ClassCastException inside
     * the mappers.
     */
    static void invokeRunWithVersionCheck(ConferenceInfoConsistencyProtectorAsync protector, Runnable action,
            String method, JSONObject event, InfoType infoType, Consumer addedConsumer, Consumer updatedConsumer,
            Consumer removedConsumer, long currentVersion, List currentInfoList, Function idMapper,
            Function versionMapper, Consumer versionConsumer, ActionCallback callback) {
        protector.runWithVersionCheck(action, method, event, infoType, addedConsumer, updatedConsumer,
                removedConsumer, currentVersion, currentInfoList, idMapper, versionMapper, versionConsumer, callback);
    }

    static void invokeRefreshConferenceInfo(ConferenceInfoConsistencyProtectorAsync protector, InfoType type,
            Consumer addedConsumer, Consumer updatedConsumer, Consumer removedConsumer, List currentInfoList,
            Function idMapper, Function versionMapper, Consumer versionConsumer, ActionCallback callback) {
        protector.refreshConferenceInfo(type, addedConsumer, updatedConsumer, removedConsumer, currentInfoList,
                idMapper, versionMapper, versionConsumer, callback);
    }

    static void invokeIgnore(ConferenceInfoConsistencyProtectorAsync protector, Object[] values) {
        protector.ignore(values);
    }

    static void invokeCacheInfo(ConferenceInfoConsistencyProtectorAsync protector, JSONObject info) {
        protector.cacheInfo(info);
    }

    /**
     * Every collaborator except executor is DCHECKed. The executor both backs taskQueue and runs
     * the handling of refresh results, so it must be able to run tasks.
     */
    ConferenceInfoConsistencyProtectorAsync(
            ConferenceInfo conferenceInfo,
            ConferenceInfoConsistencyProtectorAsync.InfoQuerier infoQuerier,
            Consumer<JSONObject> participantAdder,
            Consumer<String> participantRemover,
            Consumer<JSONObject> streamAdder,
            BiCallback3<String, JSONObject> conferenceInfoCache,
            Consumer<String> streamRemover,
            OwtSessionConfig sessionConfig,
            Executor executor) {
        CheckCondition.DCHECK(conferenceInfo);
        CheckCondition.DCHECK(infoQuerier);
        CheckCondition.DCHECK(participantAdder);
        CheckCondition.DCHECK(participantRemover);
        CheckCondition.DCHECK(streamAdder);
        CheckCondition.DCHECK(conferenceInfoCache);
        CheckCondition.DCHECK(streamRemover);
        CheckCondition.DCHECK(sessionConfig);
        this.conferenceInfo = conferenceInfo;
        this.infoQuerier = infoQuerier;
        this.participantAdder = participantAdder;
        this.participantRemover = participantRemover;
        this.streamAdder = streamAdder;
        this.infoStore = conferenceInfoCache;
        this.streamRemover = streamRemover;
        taskQueue = new TaskQueue(executor);
        this.executor = executor;
        this.sessionConfig = sessionConfig;
    }

    @Override
    public void updateRange(long latestParticipantsVersion, long latestStreamsVersion) {
        if (this.isFrozen()) {
            OwtLog.i(ConferenceInfoConsistencyProtectorAsync.TAG, "skip sync in frozen state");
            return;
        }

        OwtLog.i(ConferenceInfoConsistencyProtectorAsync.TAG, "doSync, participants{Latest:"
                + latestParticipantsVersion + ", current:"
                + this.conferenceInfo.getParticipantsVersion()
                + "}, streams{Latest:" + latestStreamsVersion
                + ", current:" + this.conferenceInfo.getStreamsVersion() + "}");
        this.taskQueue.submit(new SyncTask(this, false,
                latestParticipantsVersion, latestStreamsVersion));
    }

    /**
     * Each exception restarts the one-minute freeze from now. Unlike the error report, it is not
     * limited to the first exception.
     */
    private void freezeAfterException(Throwable e) {
        OwtLog.i(ConferenceInfoConsistencyProtectorAsync.TAG, "frozen after exception");
        this.freezeFor(60000L);
        // Only the first exception is reported to the listener.
        if (this.exceptionCount == 0) {
            this.exceptionCount++;
            ErrorCallback listener = this.errorListener;
            if (listener != null) {
                listener.onError(e);
            }
        }

    }

    @Override
    public void start() {
        OwtLog.i(ConferenceInfoConsistencyProtectorAsync.TAG, "force sync conference info");
        // Passing -1 forces a refresh of both kinds, because SyncTask treats any negative version
        // as needing sync.
        this.updateRange(-1L, -1L);
    }

    @Override
    public void post(Runnable action, final String eventName, final JSONObject event) {
        if (this.isFrozen()) {
            OwtLog.i(ConferenceInfoConsistencyProtectorAsync.TAG, "skip syprotectForParticipantEvent in frozen state");
            this.taskQueue.submit(new TaskQueue.Task(true) {
                @Override
                public void run() {
                    try {
                        if (action != null) {
                            action.run();
                        }
                    } catch (Throwable error) {
                        String message = "execute " + eventName + " failed, " + error.getMessage();
                        Log.e("OWT", message, error);
                    }

                }
            });
        } else {
            CheckCondition.DCHECK(action);
            this.taskQueue.submit(new ConferenceInfoConsistencyProtectorAsync$3(this, false, eventName, action, event));
        }
    }

    @Override
    public void postDelayed(Runnable action, final String eventName, final JSONObject event) {
        if (this.isFrozen()) {
            OwtLog.i(ConferenceInfoConsistencyProtectorAsync.TAG, "skip protectForStreamEvent in frozen state");
            this.taskQueue.submit(new TaskQueue.Task(true) {
                @Override
                public void run() {
                    try {
                        if (action != null) {
                            action.run();
                        }
                    } catch (Throwable error) {
                        String message = "execute " + eventName + " failed, " + error.getMessage();
                        Log.e("OWT", message, error);
                    }

                }
            });
        } else {
            CheckCondition.DCHECK(action);
            this.taskQueue.submit(new ConferenceInfoConsistencyProtectorAsync$5(this, false, eventName, action, event));
        }
    }

    @Override
    public void stop() {
        OwtLog.i(ConferenceInfoConsistencyProtectorAsync.TAG, "conference info consistency protector downgrade");
        this.freezeFor(60000L);
    }

    @Override
    public void setErrorCallback(ErrorCallback onException) {
        this.errorListener = onException;
    }

    /**
     * Overwrites the deadline rather than keeping the later one. For example, freezeFor(60000) at
     * elapsedRealtime 1000 gives frozenUntil 61000.
     */
    private void freezeFor(long delay) {
        this.frozenUntil = SystemClock.elapsedRealtime() + delay;
    }

    private boolean isFrozen() {
        return SystemClock.elapsedRealtime() < this.frozenUntil;
    }

    /**
     * Decides how to treat one event from its total_ver. For example, with 7 held the expected
     * version is 8. An event with 8 runs the action and stores 8. An event with 6 is skipped, 10
     * triggers a refresh instead of the action, and -999 runs the action and leaves the version
     * alone. In every path except the refresh, the callback succeeds.
     */
    private <T> void runWithVersionCheck(
            Runnable action,
            String method,
            JSONObject event,
            ConferenceInfoConsistencyProtectorAsync.InfoType infoType,
            Consumer<JSONObject> addedConsumer,
            Consumer<JSONObject> updatedConsumer,
            Consumer<String> removedConsumer,
            long currentVersion,
            List<T> currentInfoList,
            Function<T, String> idMapper,
            Function<T, Long> versionMapper,
            Consumer<Long> versionConsumer,
            final ActionCallback<Void> callback) {
        long expectedTotalVersion = currentVersion + 1L;
        // org.json optLong returns 0 when total_ver is missing or not numeric, so such events take
        // the invalid-version path below.
        long eventTotalVersion = event.optLong("total_ver");
        if (eventTotalVersion == -999L) {
            try {
                action.run();
            } catch (Throwable error) {
                String message = "execute " + method + " failed, " + error.getMessage();
                Log.e("OWT", message, error);
            }

            // Success is reported even if the action threw, because the error has already been
            // logged.
            ActionCallbackUtil.onSuccess(callback, null);
        } else {
            if (eventTotalVersion != 0L) {
                if (eventTotalVersion < expectedTotalVersion) {
                    Log.i("OWT", "skip " + method + ", expected event version:"
                            + expectedTotalVersion + ", but receive" + eventTotalVersion);
                    ActionCallbackUtil.onSuccess(callback, null);
                    return;
                }

                // A gap means events were missed. The refresh rebuilds the whole list instead of
                // running this event's action, and the refresh takes over the callback.
                if (eventTotalVersion > expectedTotalVersion) {
                    this.refreshConferenceInfo(infoType,
                            addedConsumer, updatedConsumer, removedConsumer,
                            currentInfoList,
                            idMapper, versionMapper, versionConsumer,
                            callback);
                    return;
                }
            } else {
                // An event with version 0 is still applied, but it does not move the stored
                // version.
                Log.w("OWT", "receive invalid event version, msg:" + event);
            }

            try {
                action.run();
                // Reached only if the action did not throw, so a failing action leaves the stored
                // version unchanged.
                if (eventTotalVersion != 0L) {
                    versionConsumer.accept(eventTotalVersion);
                }
            } catch (Throwable error) {
                String message = "execute " + method + " failed, " + error.getMessage();
                Log.e("OWT", message, error);
            }

            ActionCallbackUtil.onSuccess(callback, null);
        }
    }

    private <T> void refreshConferenceInfo(
            final ConferenceInfoConsistencyProtectorAsync.InfoType type,
            final Consumer<JSONObject> addedConsumer,
            final Consumer<JSONObject> updatedConsumer,
            final Consumer<String> removedConsumer,
            List<T> currentInfoList,
            final Function<T, String> idMapper,
            final Function<T, Long> versionMapper,
            final Consumer<Long> versionConsumer,
            final ActionCallback<Void> callback) {
        final long begin = System.currentTimeMillis();
        JSONObject request = null;
        OwtLog.i(TAG, "begin refreshConferenceInfo, infoType:" + type);
        try {
            LinkedList<String> idList = new LinkedList<>();
            // Collects the id of every item held, using idMapper, so the server can answer about
            // exactly these ids.
            Stream3.of(currentInfoList).forEach(ListFunctionConsumer.of(idList, idMapper));
            request = buildIdsQuery(idList);

        } catch (JSONException e) {
            e.printStackTrace();
            OwtLog.w(TAG, "refreshConferenceInfo getIds error:" + e);
            // If the ids cannot be encoded, the version query still goes out, with an empty
            // request object.
            request = new JSONObject();
        }

        // The method name is built from InfoType.toString, for example "query-participants-ver".
        infoQuerier.query("query-" + type + "-ver", request, new ActionCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject json) {
                handleResult(json);
            }

            @Override
            public void onFailure(OwtError error) {
                long elapse = System.currentTimeMillis() - begin;
                OwtLog.e(TAG, MessageFormat.format("refreshConferenceInfo {0} failed, elapse:{1}ms, {2}", type, elapse, error.errorMessage));
                ActionCallbackUtil.onFail(callback, executor, error);
            }

            public void handleResult(final JSONObject result) {
                // The result is handled on executor. This keeps the diff and the apply step off
                // the querier's callback thread, and any exception in them is caught by the catch
                // below.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            long latestInfoVersionSum = result.optLong("total_ver");
                            JSONArray latestInfoVersionJsonArray = result.optJSONArray(type.toString());
                            // A zero total_ver or a missing array for this kind is treated as a
                            // failed refresh. Nothing is applied and the version is left alone.
                            if (ZERO_VERSION == latestInfoVersionSum || latestInfoVersionJsonArray == null) {
                                ActionCallbackUtil.onFail(callback,
                                        new OwtError(MessageFormat.format("incorrect result of query-{0}-ver, {1}:{2}, {0}:{3}", type, ConferenceInfoConsistencyProtectorAsync.TOTAL_VER_KEY,
                                                latestInfoVersionSum, latestInfoVersionJsonArray)));
                                return;
                            }
                            ArrayList<String> needAddIdList = new ArrayList<String>();
                            List<String> needUpdateIdList = new ArrayList<String>();
                            List<String> needRemoveIdList = new ArrayList<String>();
                            calculateInfoVersionDiff(latestInfoVersionJsonArray,
                                    currentInfoList, idMapper, versionMapper,
                                    needAddIdList,
                                    needUpdateIdList, needRemoveIdList);
                            // Details for new ids are fetched first, and the update query starts
                            // only inside that success. So both detail lists are in hand before
                            // anything is applied, and nothing is applied if either query fails.
                            queryChangedInfo(type, "needAdd", needAddIdList, latestInfoVersionSum, new ActionCallback<List<JSONObject>>() {
                                @Override
                                public void onSuccess(List<JSONObject> added) {
                                    handleAdded(added);
                                }

                                public void handleAdded(final List<JSONObject> added) {
                                    queryChangedInfo(type, "needUpdate", needUpdateIdList, latestInfoVersionSum, new ActionCallback<List<JSONObject>>() {
                                        @Override
                                        public void onSuccess(List<JSONObject> updated) {
                                            handleUpdated(updated);
                                        }

                                        public void handleUpdated(List<JSONObject> updated) {
                                            // Applies additions, then updates, then removals. The
                                            // total version is stored last, only after all three
                                            // sets have gone through their consumers.
                                            Stream3.of(added).forEach(addedConsumer);
                                            Stream3.of(updated).forEach(updatedConsumer);
                                            Stream3.of(needRemoveIdList).forEach(removedConsumer);
                                            versionConsumer.accept(latestInfoVersionSum);
                                            long elapse = System.currentTimeMillis() - begin;
                                            OwtLog.i(TAG, MessageFormat.format("refreshConferenceInfo {0} success, elapse:{1}ms, add:{2}, update:{3}, remove:{4}", type, elapse,
                                                    added.size(), updated.size(), needRemoveIdList.size()));
                                            ActionCallbackUtil.onSuccess(callback, null);
                                        }

                                        @Override
                                        public void onFailure(OwtError error) {
                                            long elapse = System.currentTimeMillis() - begin;
                                            OwtLog.e(TAG, MessageFormat.format("refreshConferenceInfo {0} needUpdate failed, elapse:{1}ms, {2}", type, elapse, error.errorMessage));
                                            ActionCallbackUtil.onFail(callback, error);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(OwtError error) {
                                    long elapse = System.currentTimeMillis() - begin;
                                    OwtLog.e(TAG, MessageFormat.format("refreshConferenceInfo {0} needAdd failed, elapse:{1}ms, {2}", type, elapse, error.errorMessage));
                                    ActionCallbackUtil.onFail(callback, error);
                                }
                            });
                        } catch (Throwable e) {
                            long elapse = System.currentTimeMillis() - begin;
                            String err = MessageFormat.format("refreshConferenceInfo {0} failed, elapse:{1}ms, {2}", type, elapse, e.getMessage());
                            Log.e("OWT", err, e);
                            if (OwtLog.isEnabled()) {
                                OwtLog.e(TAG, err);
                            }
                            freezeAfterException(e);
                            ActionCallbackUtil.onFail(callback, new OwtError(err));
                        }
                    }
                });
            }
        });

    }

    /**
     * idMapper must return a String for each item, or the cast throws.
     */
    public static void addId(List idList, Function idMapper, Object info) {
        idList.add((String) idMapper.apply(info));
    }

    /**
     * An empty id list succeeds at once with an empty list and sends no request. Otherwise
     * latestInfoVersionSum travels with the query so that the response handler can reject answers
     * whose total version has moved.
     */
    private void queryChangedInfo(
            ConferenceInfoConsistencyProtectorAsync.InfoType type,
            String operation,
            List<String> idList,
            final long latestInfoVersionSum,
            final ActionCallback<List<JSONObject>> callback) {
        if (idList.isEmpty()) {
            ActionCallbackUtil.onSuccess(callback, new ArrayList());
        } else {
            try {
                JSONObject request = buildIdsQuery(idList);
                // Asks for full details, for example with "query-streams", using the {"ids":
                // [...]} request.
                infoQuerier.query("query-" + type,
                        request, new ConferenceInfoConsistencyProtectorAsync$7(this, type, latestInfoVersionSum, callback, operation));
            } catch (JSONException e) {
                ActionCallbackUtil.onFail(callback, new OwtError(e.getMessage()));
            }

        }
    }

    /**
     * Builds {"ids": [id1, id2, ...]}. An empty list gives {"ids": []}.
     */
    private JSONObject buildIdsQuery(List<String> idList) throws JSONException {
        JSONObject request = new JSONObject();
        JSONArray array = new JSONArray(idList);
        request.put("ids", array);
        return request;
    }

    /**
     * Example: held {a:1, b:2} and latest {b:3, c:1} give add [c], update [b] and remove [a]. Ids
     * whose versions are equal land in no list. A null latest array leaves all three lists empty.
     */
    private <T> void calculateInfoVersionDiff(
            JSONArray latestInfoVersionJsonArray,
            List<T> currentInfoList,
            Function<T, String> idMapper,
            Function<T, Long> versionMapper,
            List<String> needAddIdList,
            List<String> needUpdateIdList,
            List<String> needRemoveIdList) {
        if (latestInfoVersionJsonArray == null) {
            return;
        }
        Map<String, InfoVersion> currentInfoVersionMap = (Map<String, InfoVersion>) Stream3.of(currentInfoList)
                .map(AsyncChainedFunction.of(this, idMapper, versionMapper))
                .collect(Collectors.toMap(InfoVersionIdFunction.getInstance(), PassVersionFunction.getInstance()));
        // Each element needs an id and a ver. If either is missing, parseInfoVersion throws a
        // RuntimeException, which the refresh's catch turns into a freeze.
        Map<String, InfoVersion> latestInfoVersionMap = (Map<String, InfoVersion>) Stream3.of(new JsonArrayIterable(latestInfoVersionJsonArray, JSONObject.class), false)
                .map(AsyncJsonFunction.of(this))
                .collect(Collectors.toMap(InfoVersionIdFunctionTwo.getInstance(), PassVersionThroughFunction.getInstance()));
        Stream3.of(latestInfoVersionMap.values())
                .filter(MissingFromPredicate.of(currentInfoVersionMap))
                .forEach(AddedIdCollector.of(needAddIdList));
        // ContainsIdPredicate must come before VersionChangedPredicate, because isVersionChanged
        // reads the held entry without a null check.
        Stream3.of(latestInfoVersionMap.values())
                .filter(ContainsIdPredicate.of(currentInfoVersionMap))
                .filter(VersionChangedPredicate.of(currentInfoVersionMap))
                .forEach(UpdatedIdCollector.of(needUpdateIdList));
        Stream3.of(currentInfoVersionMap.values())
                .filter(MissingFromMapPredicate.of(latestInfoVersionMap))
                .forEach(RemovedIdCollector.of(needRemoveIdList));
        Log.i("OWT", "calculateInfoVersionDiff done, latestInfoVersionJsonArray:" + latestInfoVersionJsonArray
                + ", currentInfoList:" + currentInfoVersionMap.values()
                + ", result:{needAddIdList:" + needAddIdList
                + ", needUpdateIdList:" + needUpdateIdList
                + ", needRemoveIdList:" + needRemoveIdList + "}");
    }

    /**
     * versionMapper must return a non-null Long. Unboxing a null throws NullPointerException.
     */
    public static InfoVersion toInfoVersion(ConferenceInfoConsistencyProtectorAsync protector, Function idMapper,
            Function versionMapper, Object info) {
        return protector.new InfoVersion((String) idMapper.apply(info), (Long) versionMapper.apply(info));
    }

    /**
     * Runs the JSON parse through callOrThrow so that stream lambdas can use it without handling
     * checked exceptions.
     */
    public static InfoVersion parseInfoVersion(ConferenceInfoConsistencyProtectorAsync protector, JSONObject json) {
        return (InfoVersion) protector.callOrThrow(AsyncJsonCallable.of(protector, json));
    }

    /**
     * getString and getLong throw JSONException when id or ver is missing or of the wrong type.
     */
    public static InfoVersion newInfoVersion(ConferenceInfoConsistencyProtectorAsync protector, JSONObject json) throws Exception {
        return protector.new InfoVersion(json.getString("id"), json.getLong("ver"));
    }

    public static boolean isNeedAdd(Map currentInfoVersionMap, InfoVersion infoVersion) {
        return !currentInfoVersionMap.containsKey(infoVersion.id);
    }

    public static void addNeedAdd(List needAddIdList, InfoVersion infoVersion) {
        needAddIdList.add(infoVersion.id);
    }

    public static boolean isExisting(Map currentInfoVersionMap, InfoVersion infoVersion) {
        return currentInfoVersionMap.containsKey(infoVersion.id);
    }

    /**
     * Any difference counts as changed, so a server version lower than the one held also causes an
     * update. The id must already be a key in currentInfoVersionMap.
     */
    public static boolean isVersionChanged(Map currentInfoVersionMap, InfoVersion infoVersion) {
        InfoVersion current = (InfoVersion) currentInfoVersionMap.get(infoVersion.id);
        return infoVersion.version != current.version;
    }

    public static void addNeedUpdate(List needUpdateIdList, InfoVersion infoVersion) {
        needUpdateIdList.add(infoVersion.id);
    }

    /**
     * An id held locally that the server no longer lists is scheduled for removal.
     */
    public static boolean isNeedRemove(Map latestInfoVersionMap, InfoVersion infoVersion) {
        return !latestInfoVersionMap.containsKey(infoVersion.id);
    }

    public static void addNeedRemove(List needRemoveIdList, InfoVersion infoVersion) {
        needRemoveIdList.add(infoVersion.id);
    }

    /**
     * Turns any checked exception into a RuntimeException that carries it as the cause.
     */
    private <T> T callOrThrow(Callable<T> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            CheckCondition.DCHECK(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Stores {"field": ".", "value": info, "ver": version} under the info's id. If id or ver is
     * missing, the JSONException is only DCHECKed and nothing is stored.
     */
    private void cacheInfo(JSONObject info) {
        CheckCondition.DCHECK(info);
        try {
            String id = info.getString("id");
            long version = info.getLong("ver");
            JSONObject entry = new JSONObject().put("field", ".").put("value", info).put("ver", version);
            infoStore.accept(id, entry);
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }
    }

    /**
     * Identity mapping, used as the value function when collecting the latest versions into a map.
     * currentInfoVersion below does the same for the versions held.
     */
    public static InfoVersion latestInfoVersion(InfoVersion infoVersion) {
        return infoVersion;
    }

    // Intentionally does nothing.
    private void ignore(Object... values) {}

    public static InfoVersion currentInfoVersion(InfoVersion infoVersion) {
        return infoVersion;
    }

    /**
     * toString gives the lowercase name. That name builds the query method names and is the key of
     * the array in query results.
     */
    enum InfoType {
        Streams("streams"),
        Participants("participants");

        private final String name;

        private InfoType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * Inner (non-static) class, so instances are created as protector.new InfoVersion.
     */
    public class InfoVersion {
        private final String id;
        private final long version;

        InfoVersion(String id, long version) {
            this.id = id;
            this.version = version;
        }

        public String getId() {
            return this.id;
        }

        @Override
        public String toString() {
            return "InfoVersion{id='" + this.id + '\'' + ", version=" + this.version + '}';
        }
    }

    /**
     * Sends a named request with a JSON message and delivers the JSON answer or an OwtError
     * through the callback.
     */
    interface InfoQuerier {
        void query(String method, JSONObject message, ActionCallback<JSONObject> callback);
    }

}
