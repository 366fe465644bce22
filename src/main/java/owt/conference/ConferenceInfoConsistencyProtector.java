/*
 * Keeps the participant and stream lists held in a ConferenceInfo in step with the server by
 * checking the total version carried by each event. Participant events arrive through post and
 * stream events through postDelayed, and both run immediately. An event runs only when its version
 * is exactly one past the stored version, and older events are dropped. A version gap instead
 * starts refreshInfo, which queries the server's per-entry versions, diffs them against the local
 * list, fetches added and changed entries, and hands them to the add, modify and remove handlers
 * before storing the new total version. After stop, if the gray key is enabled, the protector is
 * frozen for a minute: events run unchecked and syncs are skipped.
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
import java.util.function.Consumer;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import owt.base.CheckCondition;
import owt.base.OwtSessionConfig;
import owt.base.log.OwtLog;

import taurus.BiCallback3;
import taurus.Collectors;
import taurus.ConferenceInfo;
import taurus.JsonArrayIterable;
import taurus.Stream3;
import taurus.TaskRunner;

/**
 * Protect conference info begin and updated correctly.
 */
public class ConferenceInfoConsistencyProtector implements TaskRunner {

  private static final String TAG = "ConferenceInfoConsistencyProtector";

  private final ConferenceInfo infoSource;
  private final InfoQuerier querier;
  private final Consumer<JSONObject> participantHandler;
  private final Consumer<JSONObject> streamHandler;
  private final Consumer<String> participantIdHandler;
  private final Consumer<String> streamIdHandler;
  private final BiCallback3<String, JSONObject> infoCache;
  private OwtSessionConfig sessionConfig;
  /**
   * Deadline in SystemClock.elapsedRealtime milliseconds, set only by stop; while it is zero the
   * protector is never frozen.
   */
  private long frozenUntil;

  // Events carrying this version are executed without any version check.
  private static final long UNVERSIONED_EVENT = -999;
  /**
   * optLong returns 0 when total_ver is absent or not a number, so an event without a version
   * lands here. A refresh whose version query returns this value is treated as failed.
   */
  private static final long INVALID_VERSION = 0L;
  private static final String TOTAL_VERSION_KEY = "total_ver";
  private static final String LOG_TAG = TAG;

  /**
   * The constructor's parameter order differs from the field order: participantIdHandler comes
   * before streamHandler, and infoCache comes before streamIdHandler. Callers must follow the
   * parameter list. Each dependency is passed to DCHECK before it is stored.
   */
  @SuppressWarnings("checkstyle:Indentation")
  ConferenceInfoConsistencyProtector(ConferenceInfo infoSource, InfoQuerier querier,
      Consumer<JSONObject> participantHandler, Consumer<String> participantIdHandler,
      Consumer<JSONObject> streamHandler, BiCallback3<String, JSONObject> infoCache,
      Consumer<String> streamIdHandler, OwtSessionConfig sessionConfig) {
    CheckCondition.DCHECK(infoSource);
    CheckCondition.DCHECK(querier);
    CheckCondition.DCHECK(participantHandler);
    CheckCondition.DCHECK(participantIdHandler);
    CheckCondition.DCHECK(streamHandler);
    CheckCondition.DCHECK(infoCache);
    CheckCondition.DCHECK(streamIdHandler);
    CheckCondition.DCHECK(sessionConfig);
    this.infoSource = infoSource;
    this.querier = querier;
    this.participantHandler = participantHandler;
    this.participantIdHandler = participantIdHandler;
    this.streamHandler = streamHandler;
    this.infoCache = infoCache;
    this.streamIdHandler = streamIdHandler;
    this.sessionConfig = sessionConfig;
  }

  @Override
  public void updateRange(long newParticipantsVersion, long newStreamsVersion) {
    Log.d("OWT", "doSync"
        + ", participants{Latest:" + newParticipantsVersion
        + ", current:" + infoSource.getParticipantsVersion() + "}"
        + ", streams{Latest:" + newStreamsVersion
        + ", current:" + infoSource.getStreamsVersion() + "}");

    if (isFrozen()) {
      OwtLog.i(LOG_TAG, "skip sync in frozen state");
      return;
    }

    if (newParticipantsVersion > infoSource.getParticipantsVersion()) {
      // Participants discard modified entries through noop, while streams send them to putCache.
      // Only additions and removals reach the participant callbacks.
      refreshInfo(InfoType.Participants, participantHandler, this::noop, participantIdHandler,
          infoSource.getParticipants(), participant -> participant.getId(),
          participant -> participant.getVersion(), infoSource::setParticipantsVersion);
    }

    if (newStreamsVersion > infoSource.getStreamsVersion()) {
      refreshInfo(InfoType.Streams, streamHandler, this::putCache, streamIdHandler,
          infoSource.getStreams(), stream -> stream.id(), stream -> stream.getVersion(),
          infoSource::setStreamsVersion);
    }
  }

  @Override
  public void start() {
    OwtLog.i(LOG_TAG, "force sync conference info");
    if (isFrozen()) {
      OwtLog.i(LOG_TAG, "skip forceSync in frozen state");
      return;
    }

    refreshInfo(InfoType.Participants, participantHandler, this::noop, participantIdHandler,
        infoSource.getParticipants(), participant -> participant.getId(),
        participant -> participant.getVersion(), infoSource::setParticipantsVersion);

    refreshInfo(InfoType.Streams, streamHandler, this::putCache, streamIdHandler,
        infoSource.getStreams(), stream -> stream.id(),
        stream -> stream.getVersion(), infoSource::setStreamsVersion);
  }

  @SuppressWarnings("checkstyle:Indentation")
  @Override
  public void post(Runnable task, String name, JSONObject notification) {
    CheckCondition.DCHECK(task);
    if (isFrozen()) {
      OwtLog.i(LOG_TAG, "skip protectForParticipantEvent in frozen state");
      try {
        // While frozen, the task always runs and its failure is only logged, so no version is
        // stored.
        task.run();
      } catch (Throwable e) {
        Log.e("OWT", "execute " + name + " failed, " + e.getMessage(), e);
      }
      return;
    }

    runWithVersionCheck(
        task, name, notification, InfoType.Participants,
        participantHandler, this::noop, participantIdHandler,
        infoSource.getParticipantsVersion(),
        infoSource.getParticipants(),
        participant -> participant.getId(),
        participant -> participant.getVersion(),
        infoSource::setParticipantsVersion
    );
  }

  @SuppressWarnings("checkstyle:Indentation")
  @Override
  public void postDelayed(Runnable task, String name, JSONObject notification) {
    CheckCondition.DCHECK(task);
    if (isFrozen()) {
      OwtLog.i(LOG_TAG, "skip protectForStreamEvent in frozen state");
      try {
        task.run();
      } catch (Throwable e) {
        Log.e("OWT", "execute " + name + " failed, " + e.getMessage(), e);
      }
      return;
    }

    runWithVersionCheck(
        task, name, notification, InfoType.Streams,
        streamHandler, this::putCache, streamIdHandler,
        infoSource.getStreamsVersion(),
        infoSource.getStreams(),
        stream -> stream.id(),
        stream -> stream.getVersion(),
        infoSource::setStreamsVersion
    );
  }

  @Override
  public void stop() {
    if (sessionConfig.getProperty(OwtSessionConfig.GrayKey.CONF_INFO_PROTECTOR_LEGACY_SUPPORT_FROZEN)) {
      OwtLog.i(LOG_TAG, "conference info consistency protector downgrade");
      frozenUntil = SystemClock.elapsedRealtime() + 60 * 1000;
    }
  }

  // While frozen, events run without version checks and no sync is done.
  @SuppressWarnings("checkstyle:Indentation")
  private boolean isFrozen() {
    // The key is read again on every check, so turning it off ends a freeze at once.
    // elapsedRealtime keeps the window unaffected by wall-clock changes.
    return sessionConfig.getProperty(OwtSessionConfig.GrayKey.CONF_INFO_PROTECTOR_LEGACY_SUPPORT_FROZEN)
        && SystemClock.elapsedRealtime() < frozenUntil;
  }

  // Runs the event only when its version follows the current one; a version gap triggers a refresh.
  @SuppressWarnings({"checkstyle:Indentation", "checkstyle:overloadmethodsdeclarationorder"})
  private <T> void runWithVersionCheck(
      Runnable task,
      String name,
      JSONObject notification,
      InfoType infoType,
      Consumer<JSONObject> addHandler,
      Consumer<JSONObject> modifyHandler,
      Consumer<String> removeHandler,
      long currentVersion,
      List<T> currentInfoList,
      Function<T, String> infoIdGetter,
      Function<T, Long> infoTotalVerGetter,
      Consumer<Long> versionSetter
  ) {
    long receivedVersion = notification.optLong(TOTAL_VERSION_KEY);
    // With a stored version of 5 the expected version is 6. An event at 6 runs and stores 6, an
    // event at 4 or 5 is dropped, and an event at 8 triggers a refresh instead of running.
    long expectedVersion = currentVersion + 1;
    if (receivedVersion == UNVERSIONED_EVENT) {
      try {
        task.run();
      } catch (Throwable e) {
        Log.e("OWT", "execute " + name + " failed, " + e.getMessage(), e);
      }
      return;
    }
    // A missing or zero version still lets the task run but leaves the stored version unchanged.
    if (receivedVersion == INVALID_VERSION) {
      Log.w("OWT", "receive invalid event version, msg:" + notification);
    } else {
      if (receivedVersion < expectedVersion) {
        Log.i("OWT", "skip " + name + ", expected event version:" + expectedVersion
            + ", but receive" + receivedVersion);
        return;
      } else if (receivedVersion > expectedVersion) {
        // The refresh runs synchronously on this thread and the event's own task is never run; its
        // change is expected to arrive in the refreshed data.
        refreshInfo(infoType, addHandler, modifyHandler, removeHandler,
            currentInfoList, infoIdGetter, infoTotalVerGetter, versionSetter);
        return;
      }
    }

    try {
      task.run();
      // The version is stored only after the task completes. If the task throws, the version stays
      // behind, so the next event shows a gap and causes a refresh.
      if (receivedVersion != INVALID_VERSION) {
        versionSetter.accept(receivedVersion);
      }
    } catch (Throwable e) {
      Log.e("OWT", "execute " + name + " failed, " + e.getMessage(), e);
    }
  }

  /**
   * Steps in order: collect the local ids, ask "query-<type>-ver" for the server's total version
   * and per-entry versions, diff them, fetch full entries for additions and modifications, apply
   * them, then store the total version. Every failure is caught at the end and logged. Because the
   * handlers run only after all queries succeed, a failed query leaves the local list and version
   * untouched.
   */
  @SuppressWarnings({"checkstyle:Indentation", "checkstyle:MemberName"})
  private <T> void refreshInfo(InfoType infoType, Consumer<JSONObject> addHandler,
      Consumer<JSONObject> modifyHandler, Consumer<String> removeHandler,
      List<T> currentInfoList, Function<T, String> infoIdGetter,
      Function<T, Long> infoTotalVerGetter, Consumer<Long> versionSetter) {
    long startTime = System.currentTimeMillis();
    try {
      Log.i("OWT", "begin refreshConferenceInfo, infoType:" + infoType);

      JSONObject ids;
      try {
        List<String> currentInfoIdList = new LinkedList<>();
        Stream3.of(currentInfoList).forEach(
            info -> currentInfoIdList.add(infoIdGetter.apply(info)));
        ids = buildIdsQuery(currentInfoIdList);
      } catch (JSONException e) {
        e.printStackTrace();
        OwtLog.w(LOG_TAG, "refreshConferenceInfo getIds error:" + e);
        // When the id list cannot be encoded, the version query is sent with an empty object and
        // no ids.
        ids = new JSONObject();
      }

      // For streams, the query name becomes "query-streams-ver", and the result's array is read
      // under the key "streams".
      JSONObject newInfoVerResult = querier.query("query-" + infoType + "-ver", ids);
      long newInfoTotalVer = newInfoVerResult.optLong(TOTAL_VERSION_KEY);
      JSONArray newInfoVerList = newInfoVerResult.optJSONArray(infoType.toString());
      if (newInfoTotalVer == INVALID_VERSION || newInfoVerList == null) {
        throw new Exception(MessageFormat.format(
            "incorrect result of query-{0}-ver, {1}:{2}, {0}:{3}",
            infoType, TOTAL_VERSION_KEY, newInfoTotalVer, newInfoVerList
        ));
      }

      List<String> needAddIdList = new ArrayList<>();
      List<String> needModifyIdList = new ArrayList<>();
      List<String> needRemoveIdList = new ArrayList<>();
      calculateInfoDiff(newInfoVerList, currentInfoList, infoIdGetter, infoTotalVerGetter,
          needAddIdList, needModifyIdList, needRemoveIdList);

      // Both entry queries must report the same total version as the version query. A mismatch
      // throws and abandons the whole refresh, so changes fetched in between are not half-applied.
      List<JSONObject> newInfoList = queryInfoEntries(infoType, "needAdd", needAddIdList,
          newInfoTotalVer);
      List<JSONObject> modifiedInfoList = queryInfoEntries(infoType, "needUpdate", needModifyIdList,
          newInfoTotalVer);

      // Additions are applied first, then modifications, then removals. The version is stored
      // last, so a handler exception skips the version update.
      Stream3.of(newInfoList).forEach(addHandler);
      Stream3.of(modifiedInfoList).forEach(modifyHandler);
      Stream3.of(needRemoveIdList).forEach(removeHandler);
      versionSetter.accept(newInfoTotalVer);

      long endTime = System.currentTimeMillis();
      String message = MessageFormat.format(
          "refreshConferenceInfo {0} success, elapse:{1}ms, add:{2}, update:{3}, remove:{4}",
          infoType, endTime - startTime, newInfoList.size(), modifiedInfoList.size(),
          needRemoveIdList.size()
      );
      Log.i("OWT", message);
      if (OwtLog.isEnabled()) {
        OwtLog.i(LOG_TAG, message);
      }
    } catch (Exception e) {
      long endTime = System.currentTimeMillis();
      String message = MessageFormat.format(
          "refreshConferenceInfo {0} failed, elapse:{1}ms, {2}",
          infoType, endTime - startTime, e.getMessage()
      );
      Log.e("OWT", message, e);
      if (OwtLog.isEnabled()) {
        OwtLog.e(LOG_TAG, message);
      }
    }
  }

  @SuppressWarnings({"checkstyle:LocalVariableName", "checkstyle:Indentation"})
  private List<JSONObject> queryInfoEntries(InfoType infoType, String modifiedType,
      List<String> idList, long excepted_total_ver) throws Exception {
    if (idList.isEmpty()) {
      return new ArrayList<>();
    }
    String queryName = "query-" + infoType;
    JSONObject ids = buildIdsQuery(idList);
    JSONObject result = querier.query(queryName, ids);

    JSONArray infoList = result.optJSONArray(infoType.toString());
    long actual_total_ver = result.getLong(TOTAL_VERSION_KEY);
    if (actual_total_ver != excepted_total_ver) {
      throw new Exception(
          MessageFormat.format("total_ver is changed during refresh {0}.{1} info, "
              + "expect:{2}, but:{3}", infoType, modifiedType, excepted_total_ver,
              actual_total_ver));
    }

    return Stream3.from(new JsonArrayIterable<>(infoList, JSONObject.class), false)
        .map(info -> callSafely(() -> info.getJSONObject("data")))
        .collect(Collectors.toList());
  }

  @SuppressWarnings("checkstyle:Indentation")
  private JSONObject buildIdsQuery(List<String> idList) throws JSONException {
    JSONObject ids = new JSONObject();
    JSONArray idsArray = new JSONArray(idList);
    ids.put("ids", idsArray);
    return ids;
  }

  @SuppressWarnings({"checkstyle:Indentation", "checkstyle:MemberName"})
  private <T> void calculateInfoDiff(JSONArray newInfoVerList, List<T> currentInfoList,
      Function<T, String> infoIdGetter, Function<T, Long> infoTotalVerGetter,
      List<String> needAddIdList, List<String> needModifyIdList,
      List<String> needRemoveIdList
  ) {
    if (newInfoVerList == null) {
      return;
    }
    Map<String, InfoVersion> localInfoVerMap = Stream3
        .of(currentInfoList)
        .map(info -> new InfoVersion(infoIdGetter.apply(info), infoTotalVerGetter.apply(info)))
        .collect(Collectors.toMap(InfoVersion::getInfoId, info -> info));
    Map<String, InfoVersion> remoteInfoVerMap = Stream3
        .from(new JsonArrayIterable<>(newInfoVerList, JSONObject.class), false)
        .map(json -> callSafely(() -> new InfoVersion(json.getString("id"), json.getLong("ver"))))
        .collect(Collectors.toMap(InfoVersion::getInfoId, info -> info));
    Stream3
        .of(remoteInfoVerMap.values())
        .filter(info -> !localInfoVerMap.containsKey(info.infoId))
        .forEach(info -> needAddIdList.add(info.infoId));
    Stream3
        .of(remoteInfoVerMap.values())
        .filter(info -> localInfoVerMap.containsKey(info.infoId))
        .filter(info -> info.version != localInfoVerMap.get(info.infoId).version)
        .forEach(info -> needModifyIdList.add(info.infoId));
    Stream3
        .of(localInfoVerMap.values())
        .filter(info -> !remoteInfoVerMap.containsKey(info.infoId))
        .forEach(info -> needRemoveIdList.add(info.infoId));

    Log.i("OWT", "calculateInfoVersionDiff done"
        + ", latestInfoVersionJsonArray:" + newInfoVerList
        + ", currentInfoList:" + localInfoVerMap.values()
        + ", result:{needAddIdList:" + needAddIdList
        + ", needUpdateIdList:" + needModifyIdList
        + ", needRemoveIdList:" + needRemoveIdList
        + "}");
  }

  /**
   * Lets code inside stream lambdas throw checked exceptions by rethrowing them as
   * RuntimeException, which refreshInfo's catch still handles.
   */
  private <T> T callSafely(Callable<T> callable) {
    try {
      return callable.call();
    } catch (Exception e) {
      CheckCondition.DCHECK(e);
      throw new RuntimeException(e);
    }
  }

  @SuppressWarnings("checkstyle:Indentation")
  private void putCache(JSONObject infoJson) {
    CheckCondition.DCHECK(infoJson);
    try {
      String infoId = infoJson.getString("id");
      long infoVer = infoJson.getLong("ver");
      JSONObject infoVer2 = new JSONObject()
          .put("field", ".")
          .put("value", infoJson)
          .put("ver", infoVer);
      infoCache.accept(infoId, infoVer2);
    } catch (JSONException e) {
      CheckCondition.DCHECK(e);
    }
  }

  // Used where updated entries need no handling.
  private void noop(Object... args) {
  }

  @Override
  public void setErrorCallback(TaskRunner.ErrorCallback callback) {
  }

  enum InfoType {
    /**
     * The lowercase names serve both as part of query names and as the JSON key of the returned
     * arrays.
     */
    Streams("streams"), Participants("participants");

    private final String name;

    InfoType(String s) {
      name = s;
    }

    @SuppressWarnings("checkstyle:HiddenField")
    @Override
    public String toString() {
      return name;
    }

  }

  interface InfoQuerier {

    /**
     * Called synchronously from refreshInfo; any exception aborts that refresh.
     */
    JSONObject query(String name, JSONObject arg) throws Exception;

  }

  @SuppressWarnings("checkstyle:innertypename")
  public class InfoVersion {

    private final String infoId;
    private final long version;

    InfoVersion(String infoId, long version) {
      this.infoId = infoId;
      this.version = version;
    }

    public String getInfoId() {
      return infoId;
    }

    @Override
    public String toString() {
      return "InfoVersion{"
          + "id='" + infoId + '\''
          + ", version=" + version
          + '}';
    }

  }

}
