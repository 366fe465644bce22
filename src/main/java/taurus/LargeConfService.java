/*
 * Pages conference members in from the server for large conferences and fetches details for
 * individual participants, feeding the results into the session's member dispatcher. Page loads
 * and user lookups are first queued in two EventDelayControllers, which hand batches to
 * onMembersLoaded and queryUsers, so a burst of requests becomes fewer RPCs. Paging state
 * (lastOffset, hasMore, loading and the parked callbacks in members) is shared across calls, and
 * load requests always reach memberController on the main thread. Every entry point first checks
 * isHost2 on the session and otherwise does nothing. As a member listener, it also forwards
 * subscription changes to a LargeConfHeartbeat.
 */
package taurus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfStream;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziHeartbeatSubscriptionCheckModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziHeartbeatSubscriptionCheckResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryPageUsersModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryPageUsersResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryUserByUidsModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryUserByUidsResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSubscriptionCheckUserModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUserIdModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppV2I;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.PRE)
public class LargeConfService extends BaseService implements IConfSession.MemberListener, MeetingComponent {

    private static final String LOG_TAG = "LargeConfService";

    /**
     * One RPC stub is obtained when the class loads and is shared by all instances; the static
     * request helpers below all go through it.
     */
    private static MoziConfAppV2I appService = ServiceFactory.get(MoziConfAppV2I.class);
    // 加载成员的数量
    public static int MEMBER_PAGE_SIZE = 100;
    // 队列中加载请求合并时的延迟间隔
    public static int MEMBER_QUERY_LIMIT = 1000;
    // 最大订阅的用户数
    public static int MAX_SUBSCRIBE_LIMIT = 4000;

    /**
     * Set only when the attached session is a MoziConfSession. The methods below read it without a
     * null check, so attach must be given such a session first.
     */
    private MoziConfSession largeConfSession;
    /**
     * 已加载成员的偏移
     */
    private long lastOffset;
    /**
     * 更多成员可用
     */
    private boolean hasMore = true;
    /**
     * 正在加载更多中
     */
    private boolean loading = false;
    /**
     * 持有的回调
     */
    private List<Callback3> members = new ArrayList<Callback3>();

    /**
     * Main-looper handler for delayed or off-main-thread load requests, so that memberController
     * always receives them on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private EventDelayController<MemberLoadRequest> memberController = new EventDelayController<MemberLoadRequest>(
            "loadMemberController", 0, MEMBER_QUERY_LIMIT, new EventDelayController.EventBatchListener<MemberLoadRequest>() {
        @Override
        public void onEvents(List<MemberLoadRequest> list) {
            List<Callback3> callbacks = new LinkedList<Callback3>();
            // Requests in one batch are merged by OR-ing their flags. For example, (force false,
            // append true, callback A) and (force true, append false, no callback) become one load
            // with force true, append true and callbacks [A].
            boolean forceReload = false;
            boolean appendResult = false;
            for (MemberLoadRequest memberLoadRequest : list) {
                forceReload = forceReload || memberLoadRequest.forceReload;
                appendResult = appendResult || memberLoadRequest.appendResult;
                if (memberLoadRequest.callback != null) {
                    callbacks.add(memberLoadRequest.callback);
                }
            }
            onMembersLoaded(forceReload, appendResult, callbacks);
        }
    });

    /**
     * Collects the participants whose details are wanted and hands each batch to queryUsers as one
     * list; duplicate ids are removed there.
     */
    private EventDelayController<Participant> queryUserController = new EventDelayController<Participant>(
            "queryUserController", 0, 1000, new EventDelayController.EventBatchListener<Participant>() {
        @Override
        public void onEvents(List<Participant> list) {
            queryUsers(list);
        }
    });

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        if (session instanceof MoziConfSession) {
            largeConfSession = (MoziConfSession) session;
        }
        // Registering for member events lets onMemberRemove update heartbeat subscriptions.
        session.getEventDispatcher().addMemberListener(this);
    }

    public boolean isMoreAvailable() {
        return hasMore;
    }


    /**
     * 比previous还老, 或者没有数据, 返回true
     * 比previous新则返回false
     *
     * @param previous previous
     * @return boolean
     */
    public boolean loadMoreMembers(long previous) {
        RuntimeChecks.check();
        DDLog.a(LOG_TAG, "loadMoreMemberWithOffset offset:" + previous + " lastOffset:" + lastOffset);

        // Loads only when the stored cursor is behind the caller's offset. With lastOffset 200,
        // previous 300 calls loadMembers(true) and returns true, while previous 200 returns false
        // without loading.
        if (lastOffset < previous) {
            loadMembers(true);
            return true;
        } else {
            return false;
        }
    }



    public void loadMembers(boolean appendResult) {
        loadMembersDelayed(appendResult, 0);
    }

    public void loadMembersDelayed(boolean appendResult, int delayed) {
        // The caller's flag is passed in the forceReload position and appendResult is always true.
        // Every load started this way therefore chains further pages while the server reports
        // hasMore.
        doLoadMembers(appendResult, true, delayed, null);
    }

    private void doLoadMembers(final boolean forceReload, final boolean appendResult, int delayed, final Callback3 callback) {
        if (!largeConfSession.isHost2()) {
            DDLog.a(LOG_TAG, "not largeConf, loadMoreMember do nothing");
            RuntimeChecks.reportUnreachable("not larger loadMoreMember");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                memberController.onEvent(new MemberLoadRequest(forceReload, appendResult, callback));
            }
        };
        // Runs inline only for an undelayed call already on the main thread. Any other call is
        // posted, so a zero delay from a background thread still goes through the handler.
        if (delayed <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.postDelayed(runnable, delayed);
        }
    }

    private void onMembersLoaded(boolean forceReload, final boolean appendResult, List<Callback3> callbacks) {
        RuntimeChecks.check();
        if (!largeConfSession.isHost2()) {
            DDLog.a(LOG_TAG, "not largeConf, loadMoreMemberInner do nothing");
            RuntimeChecks.reportUnreachable("not larger loadMoreMemberInner");
            return;
        }

        // With no more pages and no forced reload, each callback gets false at once and no RPC is
        // made. forceReload bypasses hasMore, so a loadMembers(true) after hasMore turned false
        // still queries from lastOffset.
        if (!forceReload && !hasMore) {
            // 没有更多了
            for (Callback3 callback : callbacks) {
                ThreadUtils2.callOnMain(callback, false);
            }
            return;
        }
        if (callbacks != null) {
            // Callbacks are parked in members before the loading check. Callers that arrive while
            // a page is in flight are answered by that page's result instead of starting a second
            // query.
            members.addAll(callbacks);
        }
        if (loading) {
            return;
        }

        loading = true;
        // Requests MEMBER_PAGE_SIZE users starting at the stored cursor.
        queryPageUsers(largeConfSession, lastOffset, MEMBER_PAGE_SIZE, new Callback3<MoziQueryPageUsersResultModel>() {
            @Override
            public void onSuccess3(MoziQueryPageUsersResultModel result) {

                if (result != null) {
                    // Null fields from the server fall back to offset 0 and to hasMore false,
                    // which ends the paging chain.
                    lastOffset = result.lastOffset == null ? 0 : result.lastOffset;
                    ConfSessionMembers dispatcher = largeConfSession.getEventDispatcher();
                    hasMore = result.hasMore == null ? false : result.hasMore;
                    if (dispatcher != null) {
                        // Counts are synced and the page's users are handed to the dispatcher
                        // before any callback runs, so callbacks see the updated member list.
                        dispatcher.syncMemberCount(result.totalNum, result.activeNum);
                        dispatcher.handleUserModelList(result.userList, "loadMoreMember", true);
                    }

                }


                // Every parked callback receives the new hasMore value. The list is then cleared
                // and loading reset, so the next request can query again.
                for (Callback3 callback : members) {
                    callback.onSuccess3(hasMore);
                }
                members.clear();
                loading = false;
                // The next page is requested MEMBER_QUERY_LIMIT ms later with forceReload false,
                // so the chain stops once hasMore is false. If the server reports hasMore true
                // after the first two pages and false after the third, three queries run.
                if (hasMore && appendResult) {
                    // 查询下一页
                    loadMembersDelayed(false, MEMBER_QUERY_LIMIT);
                }

            }

            @Override
            public void onFailure(CallResult failure) {
                // On failure every parked callback gets the failure and loading is cleared.
                // lastOffset and hasMore stay unchanged, so a retry resumes from the same cursor.
                for (Callback3 callback : members) {
                    callback.onFailure(failure);
                }
                members.clear();
                loading = false;
            }
        });
    }


    public void queryUser(Participant participant) {

        if (!largeConfSession.isHost2()) {
            DDLog.a(LOG_TAG, "not largeConf, queryUser do nothing");
            RuntimeChecks.reportUnreachable("not larger queryUser");
            return;
        }
        Log.d(LOG_TAG, "queryUser participant:" + participant.getId());

        // The participant is only queued here; the RPC runs when the controller delivers a batch
        // to queryUsers.
        queryUserController.onEvent(participant);
    }


    private void queryUsers(List<Participant> participants) {
        if (!largeConfSession.isHost2()) {
            DDLog.a(LOG_TAG, "not largeConf, queryUserInner do nothing");
            RuntimeChecks.reportUnreachable("not larger queryUserInner");
            return;
        }
        if (CollectionUtils4.isEmpty(participants)) {
            return;
        }

        final List<MoziUserIdModel> pIds = new LinkedList<MoziUserIdModel>();
        final Set<String> participantIds = new HashSet<String>();
        for (Participant participant : participants) {
            // HashSet.add returns false for an id already seen, so [p1, p2, p1] produces two
            // request entries, built from the first p1.
            boolean add = participantIds.add(participant.getId());
            if (add) {
                MoziUserIdModel userIdModel = new MoziUserIdModel();
                userIdModel.participantId = participant.getId();
                userIdModel.userId = participant.getDisplayId();
                pIds.add(userIdModel);
            }
        }

        queryUserByUids(largeConfSession, pIds, new Callback3<MoziQueryUserByUidsResultModel>() {

            @Override
            public void onSuccess3(MoziQueryUserByUidsResultModel result) {
                // A null or empty result is only logged and is not retried.
                if (result == null || CollectionUtils4.isEmpty(result.userList)) {
                    DDLog.b(LOG_TAG, "queryUserByUids null! pids:" + participantIds);
                } else {
                    Log.d(LOG_TAG, "queryUserByUids success pids:" + participantIds);
                    ConfSessionMembers users = largeConfSession.getEventDispatcher();
                    // Returned users go to the same dispatcher method used for paged loads, tagged
                    // with a different source string.
                    users.handleUserModelList(result.userList, "LargeConfService_queryUser", true);
                }
            }

            @Override
            public void onFailure(CallResult failure) {
                DDLog.c(LOG_TAG, "queryUserByUids onFail! pids:" + participantIds + "  failure:" + failure);
            }
        });
    }

    private static void queryPageUsers(IConfSession session, long lastOffset, int size, final Callback3<MoziQueryPageUsersResultModel> callback) {
        // Without a callback the request is not sent at all.
        if (callback == null) {
            return;
        }

        // A null session fails the callback with code 0 instead of throwing.
        if (session == null) {
            callback.onFailure(CallResult.of(0, "callback null"));
            return;
        }
        MoziQueryPageUsersModel request = new MoziQueryPageUsersModel();
        request.conferenceId = session.getLocalUserId();
        request.participantId = session.getCorpId();
        request.lastOffset = lastOffset;
        request.limit = size;
        request.requestId = RpcHelper.newRequestIdWithElapsedTime();
        appService.queryPageUsers(request, new RpcCallback<MoziQueryPageUsersResultModel>() {
            @Override
            public void onResult(MoziQueryPageUsersResultModel moziQueryPageUsersModelResult) {
                callback.onSuccess3(moziQueryPageUsersModelResult);
            }

            @Override
            public void onFailure(String code, String msg, Throwable throwable) {
                // RPC failures become a CallResult built from the server's code and message; the
                // Throwable is dropped.
                callback.onFailure(CallResult.ofCode(code, msg));
            }
        });
    }

    private static void queryUserByUids(IConfSession session, final List<MoziUserIdModel> pIds, final Callback3<MoziQueryUserByUidsResultModel> callback) {
        if (callback == null) {
            return;
        }

        // An empty id list fails the callback in the same way as a null session, so no RPC is made
        // with nothing to query.
        if (session == null || CollectionUtils4.isEmpty(pIds)) {
            callback.onFailure(CallResult.of(0, "callback null"));
            return;
        }
        MoziQueryUserByUidsModel request = new MoziQueryUserByUidsModel();
        request.conferenceId = session.getLocalUserId();
        request.participantId = session.getCorpId();
        request.protocol = session.getSelf().getProtocol();
        request.requestId = RpcHelper.newRequestIdWithElapsedTime();
        request.userIdList = pIds;
        appService.queryUserByUids(request, new RpcCallback<MoziQueryUserByUidsResultModel>() {
            @Override
            public void onResult(MoziQueryUserByUidsResultModel moziQueryUserByUidsModelResult) {
                callback.onSuccess3(moziQueryUserByUidsModelResult);
            }

            @Override
            public void onFailure(String code, String msg, Throwable throwable) {

                callback.onFailure(CallResult.ofCode(code, msg));
            }
        });
    }


    /**
     * Builds one subscription-check entry per member, carrying its uid, last modify time, protocol
     * and session id. A null or empty member set still sends a request, with an empty user list.
     */
    public static void heartbeatSubscriptionCheck(IConfSession session, Set<ConfMember> confMemberList,
                                                  long lastUpdateTime, final Callback3<MoziHeartbeatSubscriptionCheckResultModel> callback) {
        if (callback == null) {
            return;
        }

        if (session == null) {
            callback.onFailure(CallResult.of(0, "callback null"));
            return;
        }
        MoziHeartbeatSubscriptionCheckModel request = new MoziHeartbeatSubscriptionCheckModel();
        request.conferenceId = session.getLocalUserId();
        request.participantId = session.getCorpId();
        request.protocol = session.getSelf().getProtocol();
        request.lastUpdateTime = lastUpdateTime;
        request.globalConfigVersion = session.getConfInfo().getTimezone();
        request.requestId = RpcHelper.newRequestIdWithElapsedTime();
        request.userList = new LinkedList<MoziSubscriptionCheckUserModel>();
        if (!CollectionUtils4.isEmpty(confMemberList)) {
            for (ConfMember confMember : confMemberList) {
                MoziSubscriptionCheckUserModel userModel = new MoziSubscriptionCheckUserModel();
                userModel.userId = confMember.getUid();
                userModel.lastModifyTime = confMember.getLastModifyTime();
                userModel.protocol = confMember.getProtocol();
                userModel.participantId = confMember.getSessionId();
                // Defaults to true; the loop over the member's streams below is the only place
                // that can clear it.
                userModel.missCameraStreamInfo = true;
                List<ConfStream> streams = session.getStreamsOf(confMember);
                if (!CollectionUtils4.isEmpty(streams)) {
                    for (ConfStream confStream : streams) {
                        if ("camera".equals(confStream.getType())) {
                            userModel.missCameraStreamInfo = false;
                            break;
                        }
                    }
                }

                request.userList.add(userModel);
            }
        }


        appService.heartbeatSubscriptionCheck(request, new RpcCallback<MoziHeartbeatSubscriptionCheckResultModel>() {
            @Override
            public void onResult(MoziHeartbeatSubscriptionCheckResultModel moziHeartbeatSubscriptionCheckModelResult) {
                callback.onSuccess3(moziHeartbeatSubscriptionCheckModelResult);
            }

            @Override
            public void onFailure(String code, String msg, Throwable throwable) {

                callback.onFailure(CallResult.ofCode(code, msg));
            }
        });
    }


    /**
     * 大会模式下, 订阅成员
     *
     * @param confMember confMember
     */
    public void addSubMember(ConfMember confMember) {
        if (!largeConfSession.isHost2()) {
            DDLog.a(LOG_TAG, "not largeConf, addSubMember do nothing");
            RuntimeChecks.reportUnreachable("not larger addSubMember");
            return;
        }
        // Subscription changes go only through a LargeConfHeartbeat. Any other heartbeat type is
        // reported as unreachable and the change is ignored.
        HeartbeatControl heartbeat = largeConfSession.getHeartbeat();
        if (heartbeat instanceof LargeConfHeartbeat) {
            ((LargeConfHeartbeat) heartbeat).addSubMember(confMember);
        } else {
            RuntimeChecks.reportUnreachable("addSubMember need LargeConfHeartBeat");
        }

    }

    /**
     * 大会模式下, 取消订阅成员
     *
     * @param confMember confMember
     */
    public void removeSubMember(ConfMember confMember) {
        if (!largeConfSession.isHost2()) {
            DDLog.a(LOG_TAG, "not largeConf, removeSubMember do nothing");
            RuntimeChecks.reportUnreachable("not larger removeSubMember");
            return;
        }
        HeartbeatControl heartbeat = largeConfSession.getHeartbeat();
        if (heartbeat instanceof LargeConfHeartbeat) {
            ((LargeConfHeartbeat) heartbeat).addMember(confMember, false);

        } else {
            RuntimeChecks.reportUnreachable("removeSubMember need LargeConfHeartBeat");
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Queued load requests and participant lookups in both controllers are cleared after the
        // base teardown.
        queryUserController.clearEvents();
        memberController.clearEvents();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Additions need no handling here; in this class only removals change heartbeat subscriptions.
     */
    @Override
    public void onMemberAdd(ConfMember member) {

    }

    @Override
    public void onMemberRemove(ConfMember confMember) {
        if (!largeConfSession.isHost2()) {
            DDLog.a(LOG_TAG, "not largeConf, onMemberRemove do nothing");
            RuntimeChecks.reportUnreachable("not larger removeSubMember");
            return;
        }
        HeartbeatControl heartbeat = largeConfSession.getHeartbeat();
        // The boolean passed to addMember is the only difference between removeSubMember (false)
        // and this removal callback (true).
        if (heartbeat instanceof LargeConfHeartbeat) {
            ((LargeConfHeartbeat) heartbeat).addMember(confMember, true);

        } else {
            RuntimeChecks.reportUnreachable("onMemberRemove need LargeConfHeartBeat");
        }
    }

    @Override
    public void onMemberStateChange(ConfMember.StateChangeEvent stateChangeEvent) {

    }

    /**
     * One queued load request. Its two flags are OR-ed with the others in the same batch, and its
     * callback, if any, is parked until the page answers.
     */
    static class MemberLoadRequest {
        boolean forceReload;
        boolean appendResult;
        Callback3 callback;

        public MemberLoadRequest(boolean forceReload, boolean appendResult, Callback3 callback) {
            this.forceReload = forceReload;
            this.appendResult = appendResult;
            this.callback = callback;
        }
    }

}
