/*
 * Keeps a periodic heartbeat for a large conference that tells the server which members to
 * subscribe to, and applies the server's answer to the session. setHeartbeatEnabled registers for
 * push events and posts heartbeatRunnable on the main looper. doHeartBeat builds the member set,
 * sends it through LargeConfService and reschedules itself from the callback. Between heartbeats,
 * addSubMember and addMember feed the shared member collections, and a new subscription forces an
 * early heartbeat through the batching refreshQueue. Responses from the callback and from
 * heartbeat push events both go through processSyncResult, which can stop the loop.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziHeartbeatSubscriptionCheckResultAsyncModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziHeartbeatSubscriptionCheckResultModel;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.utils.CallbackUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class LargeConfHeartbeat implements ConfPushEventDispatcher.ConfPushEventHandler, HeartbeatControl {

    private final static String TAG = "LargeConfHeartBeat";
    private final static boolean DEBUG_ENABLED = true;

    /**
     * Above this many fetched members, doHeartBeat builds the subscription set by hand; at or
     * below it, every fetched member is subscribed.
     */
    private final static int MAX_ALL_MEMBERS = 18;
    /**
     * Applies only in the large-conference branch, and only candidates are dropped to reach it, so
     * self, getSpecialMembers results and subscribed members can keep the set above it.
     */
    private final static int MAX_SHOW_MEMBERS = 27;

    /**
     * Used until setHeartbeatPeriod or a server response replaces it.
     */
    private final static long DEFAULT_INTERVAL_MS = 30 * 1000L;

    private IConfSession confSession;


    //如果全部成员不超过18个，则订阅全部成员；否则订阅手动添加的成员、特殊成员和自己，并按候选成员裁剪到27个以内
    private Set<ConfMember> lastHeartbeatMembers = new HashSet<>();
    /**
     * Members sent in the last heartbeat plus those added by addSubMember since then; it is
     * rebuilt from the sent set on every heartbeat.
     */
    private Set<ConfMember> subscribedMembers = new HashSet<>();
    /**
     * Kept free of duplicates by addMember; trimming removes its entries from the front first, and
     * it is cleared after each heartbeat, so a registration lasts one cycle.
     */
    private List<ConfMember> candidateMembers = new LinkedList<>();
    /**
     * Flagged through addMember; these are taken out of the sent set in the large branch and
     * cleared after each heartbeat.
     */
    private Set<ConfMember> specialMembers = new HashSet<>();

    private long heartbeatIntervalMs = DEFAULT_INTERVAL_MS;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Update time from the newest response, passed back with each heartbeat; processSyncResult
     * only ever raises it.
     */
    private long lastUpdateTime;
    /**
     * Prevents duplicate push registration and makes a late heartbeatRunnable return without
     * sending.
     */
    private boolean started;

    public LargeConfHeartbeat(IConfSession session) {
        confSession = session;
    }

    @Override
    public void setHeartbeatEnabled(boolean enabled) {

        if(started == enabled){
            return;
        }

        started = enabled;

        if(enabled){

            ConfPushEventDispatcher.getInstance().addPushEventHandler(this);

            // A delay of 0 sends the first heartbeat at once instead of waiting a full interval.
            scheduleHeartBeat(0);
        }else{

            ConfPushEventDispatcher.getInstance().removePushEventHandler(this);

            // Also clears queued refresh triggers, so no batch can schedule a heartbeat after
            // stopping.
            cancelHeartBeat();
        }
    }

    @Override
    public void resetStatusSeqNum(long seqNum) {
    }

    @Override
    public void addStatusSeqNum(long seqNum) {

    }

    @Override
    public void setHeartbeatPeriod(long period) {
        // Zero or negative periods are ignored and the previous interval stays.
        if(period > 0){
            heartbeatIntervalMs = period;
        }
    }

    public void addSubMember(ConfMember member) {
        RuntimeChecks.assertMainThread();

        if (member == null) {
            return;
        }

        // Taking the member out of both registration collections keeps the next doHeartBeat from
        // trimming or removing it, and lets scheduleIfMembersChanged see it as new.
        candidateMembers.remove(member);
        specialMembers.remove(member);

        // Only a member not already subscribed triggers a refresh; adding it again does nothing.
        if (!subscribedMembers.contains(member)) {
            subscribedMembers.add(member);
            RuntimeChecks.requireWithGrayPolicy(candidateMembers.size() <= 100, "addSubMember more than 100");

            refreshShowMember();
        }
    }

    /**
     * Registers a member for the next heartbeat only and schedules nothing; the contains checks
     * keep both collections free of duplicates.
     */
    public void addMember(ConfMember member, boolean special) {
        RuntimeChecks.assertMainThread();

        if (member == null) {
            return;
        }
        if (special) {
            if (!specialMembers.contains(member)) {
                specialMembers.add(member);
            }
        } else {
            if (!candidateMembers.contains(member)){
                candidateMembers.add(member);
            }
        }
    }

    class RefreshTrigger {
    }
    /**
     * Batches refresh triggers and runs scheduleIfMembersChanged once per delivered batch, so a
     * burst of addSubMember calls leads to one check; RefreshTrigger carries no data.
     */
    private EventDelayController<RefreshTrigger> refreshQueue = new EventDelayController<RefreshTrigger>("MoziHeartBeat", 0, 1000, new EventDelayController.EventBatchListener<RefreshTrigger>() {
        @Override
        public void onEvents(List<RefreshTrigger> triggerList) {
            scheduleIfMembersChanged();
        }
    });

    private void refreshShowMember() {
        RuntimeChecks.assertMainThread();

        DDLog.d(TAG, "LargeConfHeartBeat refreshShowMember");

        refreshQueue.onEvent(new RefreshTrigger());
    }

    /**
     * Example: lastHeartbeatMembers is {A,B} and subscribedMembers is {A,B,C} after
     * addSubMember(C); C is in neither registration collection and is missing from the last set,
     * so a heartbeat is sent at once.
     */
    private void scheduleIfMembersChanged(){
        Set<ConfMember> currentMembers = new HashSet<>(subscribedMembers);
        currentMembers.removeAll(specialMembers);
        currentMembers.removeAll(candidateMembers);

        if (!lastHeartbeatMembers.containsAll(currentMembers)) {
            DDLog.d(TAG, "LargeConfHeartBeat refreshShowMember scheduleHeartBeat");
            scheduleHeartBeat(0);
        } else {
            DDLog.d(TAG, "LargeConfHeartBeat refreshShowMember do nothing");
        }
    }

    private void scheduleHeartBeat(long delayMs) {
        // Removing first leaves a single pending runnable, so an early heartbeat replaces the
        // scheduled one instead of adding to it.
        mainHandler.removeCallbacks(heartbeatRunnable);
        mainHandler.postDelayed(heartbeatRunnable, delayMs);
    }

    private void cancelHeartBeat() {
        mainHandler.removeCallbacks(heartbeatRunnable);
        refreshQueue.clearEvents();
    }

    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            doHeartBeat();
        }
    };

    private void doHeartBeat() {
        RuntimeChecks.assertMainThread();

        // A runnable posted by a late callback after disabling ends here without contacting the
        // server.
        if (!started) {
            return;
        }

        Set<ConfMember> allMembers = new HashSet<>();

        List<ConfMember> fetchMembers = confSession.getEventDispatcher().getMembers(null);
        // A null member list is handled like a large conference.
        if (fetchMembers == null || fetchMembers.size() > MAX_ALL_MEMBERS) {
            allMembers.addAll(subscribedMembers);

            allMembers.removeAll(specialMembers);

            // These members and self are always added and are taken off the candidate list, so
            // trimming cannot drop them.
            List<ConfMember> handsUpMembers = confSession.getEventDispatcher().getSpecialMembers();
            allMembers.addAll(handsUpMembers);
            candidateMembers.removeAll(handsUpMembers);

            //add self
            allMembers.add(confSession.getSelf());
            candidateMembers.remove(confSession.getSelf());

            //drop candidates until the set fits the display limit
            Iterator<ConfMember> iterator = candidateMembers.iterator();
            // Candidates are removed in list order, and one that is not in the set still uses up
            // an iteration. Example: 30 members with candidates [X,Y,Z,W] all present removes X, Y
            // and Z, then stops at 27.
            while (allMembers.size() > MAX_SHOW_MEMBERS && iterator.hasNext()) {
                allMembers.remove(iterator.next());
            }
            DDLog.d(TAG, "LargeConfHeartBeat doHeartBeat total size:" + allMembers.size() + " specialMembers:" + handsUpMembers.size());
        } else {
            allMembers.addAll(fetchMembers);
            DDLog.d(TAG, "LargeConfHeartBeat doHeartBeat allMember size:" + allMembers.size());
        }


        // The sent set becomes the new baseline, so subscriptions carry over while special and
        // candidate registrations are dropped.
        lastHeartbeatMembers = allMembers;
        subscribedMembers.clear();
        subscribedMembers.addAll(lastHeartbeatMembers);
        specialMembers.clear();
        candidateMembers.clear();

        LargeConfService.heartbeatSubscriptionCheck(confSession, allMembers, lastUpdateTime, new Callback3<MoziHeartbeatSubscriptionCheckResultModel>() {
            @Override
            public void onSuccess3(MoziHeartbeatSubscriptionCheckResultModel resultModel) {
                DDLog.d(TAG, "LargeConfHeartBeat doHeartBeat onSuccess");
                if(resultModel == null) {
                    DDLog.c(TAG, "LargeConfHeartBeat heartbeatSubscriptionCheck resultModel null");
                }
                // Rescheduling is skipped only when processSyncResult reports termination; a null
                // model counts as success.
                if (processSyncResult(resultModel == null ? null : resultModel.resultModel)) {
                    scheduleHeartBeat(heartbeatIntervalMs);
                }
            }

            @Override
            public void onFailure(CallResult callResult) {
                DDLog.c(TAG, "LargeConfHeartBeat doHeartBeat fail:" + (callResult == null ? "" : callResult.toString()));
                scheduleHeartBeat(heartbeatIntervalMs);
            }
        });
    }

    /**
     * @return false when the conference has been terminated and the heartbeat must stop
     */
    private boolean processSyncResult(MoziHeartbeatSubscriptionCheckResultAsyncModel model) {

        // An empty response changes nothing and keeps the heartbeat running.
        if (model == null) {
            return true;
        }

        // Each of these three codes passes its own result to syncConfTerminated and stops the
        // loop; any other code falls through to normal processing.
        if(ConvertUtil2.toInt(model.code) == 801){
            DDLog.b(TAG, "syncConfTerminated from MoziHeartbeatSubscriptionCheckResultAsyncModel");
            syncConfTerminated(65200);
            return false;
        }

        if(ConvertUtil2.toInt(model.code) == 55410){
            DDLog.c(TAG, "ERROR_HEARTBEAT_SELF_LEAVE from MoziHeartbeatSubscriptionCheckResultAsyncModel");
            syncConfTerminated(65630);
            return false;
        }

        if(ConvertUtil2.toInt(model.code) == 50417){
            DDLog.c(TAG, "ERROR_HEARTBEAT_KICKED_USER from MoziHeartbeatSubscriptionCheckResultAsyncModel");
            syncConfTerminated(65631);
            return false;
        }

        // Keeps the largest time seen, so an older response cannot move it back.
        long time = ConvertUtil2.toLong(model.updateTime);
        if (time > lastUpdateTime) {
            lastUpdateTime = time;
        }

        // Overrides any period set through setHeartbeatPeriod; the next reschedule uses it.
        heartbeatIntervalMs = ConvertUtil2.toLong(model.incSubscriptionCheckPeriodMillis);

        if (model.confInfo != null) {
            confSession.applyConfInfo(model.confInfo);
        }

        confSession.getEventDispatcher().syncMemberCount(ConvertUtil2.toInt(model.totalNum), ConvertUtil2.toInt(model.activeNum));
        //syncMembers
        confSession.getEventDispatcher().handleUserModelList(model.userList, "heartbeat", true);

        DDLog.a(TAG, "processSyncResult userEnterLastOffset:"+model.userEnterLastOffset + " confInfo:"+model.confInfo);
        // When an offset is present, the service component loads more members starting from it.
        if(model.userEnterLastOffset != null) {
            LargeConfService component = confSession.getComponent(LargeConfService.class);
            component.loadMoreMembers(model.userEnterLastOffset.longValue());
        }

        return true;
    }


    /**
     * Notifies the session on the UI thread that the conference has been terminated.
     * @param result termination code
     */
    private void syncConfTerminated(final int result){

        DDLog.d(TAG, "sync conf terminated");

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                confSession.setRetryCount(result);
            }
        });
    }

    @Override
    public void onPushEvent(ConfPushEvent pushEvent) {
        if (pushEvent != null && pushEvent.eventType == 8 && pushEvent instanceof ConfPushEvent.HeartbeatSubPushEvent) {
            ConfPushEvent.HeartbeatSubPushEvent heartbeatSubPushEvent = (ConfPushEvent.HeartbeatSubPushEvent) pushEvent;
            if (heartbeatSubPushEvent.resultAsyncModel == null) {
                DDLog.b(TAG, "heartbeat onPushEvent resultAsyncModel null");
                return;
            }

            // The model's conferenceId is compared with confSession.getConfId(), and on a mismatch
            // the push is dropped.
            if (!StringUtils3.equalsSafe(heartbeatSubPushEvent.resultAsyncModel.conferenceId, confSession.getConfId())) {
                DDLog.b(TAG, "heartbeat onPushEvent resultAsyncModel conferenceId:" + heartbeatSubPushEvent.resultAsyncModel.conferenceId + " confSession.getConfId:" + confSession.getConfId());
                return;
            }

            DDLog.a(TAG, "heartbeat onPushEvent TYPE_HEARTBEAT_SUB_RST");

            // The return value is not used, so this path neither reschedules nor cancels the
            // pending heartbeat.
            processSyncResult(heartbeatSubPushEvent.resultAsyncModel);
        }
    }
}
