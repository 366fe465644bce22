/*
 * Turns members or request objects into an InviteList and sends it through the session's control
 * service, shows any server text to the user, and delivers the result on the main thread. It also
 * enforces a call-all cooldown. The time of the last call-all is stored in the session's
 * statistics map under a fixed key, and isCallAllEnabled compares it with the current elapsed
 * realtime.
 */
package taurus;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.ArrayList;
import java.util.List;

public class InviteUtils {
    private static final String LOG_TAG = "InviteUtils";
    /**
     * Minimum gap between two call-all actions: one minute.
     */
    private static final long CALL_ALL_INTERVAL_MS = 60 * 1000L;
    private static final String CALL_ALL_TIMESTAMP_KEY = "k_local_ext_call_all_timestamp";

    /**
     * Invites every member who is not attending: PSTN members by uid and agent nick, others by
     * uid. When nobody qualifies, or the session is missing or not Running, it returns without
     * calling the callback.
     */
    public static void batchInvite(IConfSession confSession, List<ConfMember> members, Callback3 callback) {
        if (confSession == null || confSession.getState() != IConfSession.ConfState.Running) {
            return;
        }

        List<InviteObject> inviteList = new ArrayList<>();
        for (ConfMember member : members) {
            if (!ConfMemberUtils2.isNotAttending(confSession, member)) {
                continue;
            }

            inviteList.add(
                    member.isConfPstnUser()
                            ? InviteObject.createPstn(member.getUid(), "", member.getAgent().userNick)
                            : InviteObject.createUser(member.getUid())
            );
        }

        if (inviteList.isEmpty()) {
            Logger6.log(LOG_TAG, "doBatchConfMemberRecall invite list is empty");
            return;
        }
        doInvite(confSession, new InviteList(inviteList), callback);
    }

    public static void invite(IConfSession confSession, ConfMember member, Callback3 callback) {
        if (confSession == null || member == null) {
            Logger6.log(LOG_TAG, "doInvite confSession or member is null");
            return;
        }
        InviteObject object = member.isConfPstnUser()
                ? InviteObject.createPstn(member.getUid(), "", member.getAgent().userNick)
                : InviteObject.createUser(member.getUid());
        doInvite(confSession, new InviteList(object), callback);
    }

    public static void inviteByRequest(IConfSession confSession, UidList request, Callback3 callback) {
        if (confSession == null || request == null) {
            Logger6.log(LOG_TAG, "doInvite confSession or request is null");
            return;
        }
        doInvite(confSession, toInviteRequest(request), callback);
    }

    /**
     * Empty uids are dropped, so a request made only of empty uids yields an empty InviteList.
     */
    private static InviteList toInviteRequest(UidList request) {
        if (request == null) {
            return null;
        }

        List<InviteObject> inviteList = new ArrayList<>();
        for (String uid : request.getUids()) {
            if (!TextUtils.isEmpty(uid)) {
                inviteList.add(InviteObject.createUser(uid));
            }
        }
        return new InviteList(inviteList);
    }

    public static void inviteByPstnRequest(IConfSession confSession, PstnInviteRequest request, Callback3 callback) {
        if (confSession == null || request == null) {
            Logger6.log(LOG_TAG, "doInvite pstn confSession or request is null");
            return;
        }
        doInvite(confSession, toPstnInviteRequest(request), callback);
    }

    /**
     * Each callee's uid, destination and nick are copied into a PSTN invite, in order.
     */
    private static InviteList toPstnInviteRequest(PstnInviteRequest request) {
        if (request == null) {
            return null;
        }

        List<InviteObject> inviteList = new ArrayList<>();
        for (ConfUserEntry entry : request.getCallees()) {
            inviteList.add(InviteObject.createPstn(entry.getUid(), entry.getDestination(), entry.getNick()));
        }
        return new InviteList(inviteList);
    }

    /**
     * A missing control service is only logged, and the callback is not called. On success, any
     * non-empty returned text is shown to the user and the callback gets null. On failure, a
     * non-empty message is shown as status text with a duration argument of 2, and the CallResult
     * is passed on.
     */
    private static void doInvite(IConfSession confSession, InviteList request, Callback3 callback) {
        ConfControlService controlService = confSession.getComponent(ConfControlService.class);
        if (controlService == null) {
            Logger6.log(LOG_TAG, "doInviteInternal service is null");
            return;
        }
        controlService.requestStreamUrl(request, new Callback3<String>() {
            @Override
            public void onSuccess3(String result) {
                if (!TextUtils.isEmpty(result)) {
                    ActivityUtils.showMessage(result);
                }
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(CallResult callResult) {
                String message = null;
                if (callResult != null) {
                    message = callResult.getMessage();
                }
                if (!TextUtils.isEmpty(message)) {
                    ToastProvider.getProvider().setStatusText(message, 2);
                }
                ThreadUtils2.callOnMain(callback, callResult);
            }
        });
    }

    /**
     * Call-all is allowed when the stored time reads as -1, which means it was never called, or
     * when more than 60000 ms have passed since then. Example: a stored 100000 and a current
     * 130000 give a diff of 30000, so false; at 160001 the diff is 60001, so true. Both times come
     * from elapsedRealtime, which counts from boot.
     */
    public static boolean isCallAllEnabled(IConfSession confSession) {
        if (confSession == null) {
            Logger6.log(LOG_TAG, "isCallAllEnabled confSession is null");
            return false;
        }

        long callAllTime = ConvertUtil2.toLong(confSession.getStatistics().get(CALL_ALL_TIMESTAMP_KEY), -1L);
        if (callAllTime == -1) {
            // Never invoked
            Logger6.log(LOG_TAG, "isCallAllEnabled never called");
            return true;
        }

        long nowTime = SystemClock.elapsedRealtime();
        long diff = nowTime - callAllTime;
        Logger6.log(LOG_TAG, "isCallAllEnabled time diff=" + diff);

        return diff > CALL_ALL_INTERVAL_MS;
    }

    /**
     * Records the current elapsed realtime as a string, the form that isCallAllEnabled reads back.
     */
    public static void updateCallAllTime(IConfSession confSession) {
        if (confSession == null) {
            Logger6.log(LOG_TAG, "updateCallAllTime confSession is null");
            return;
        }

        confSession.getStatistics().put(CALL_ALL_TIMESTAMP_KEY, String.valueOf(SystemClock.elapsedRealtime()));
    }

    /**
     * Shows the call-again-later tip as status text, with the same duration argument of 2.
     */
    public static void showAddMemberCallAgainTip() {
        ToastProvider.getProvider().setStatusText(
                StringResolver.getString(AppResources9.string.dt_conf_add_member_call_again_later_tip), 2);
    }
}
