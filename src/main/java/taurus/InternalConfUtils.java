/*
 * Helpers for the current user's organizations and for calling members of a running conference.
 * Org lookups read the user's profile extension and the session's quality stats. The call helpers
 * check that the session is Running before sending anything and choose between an invite path and
 * a direct control-service request. They split members into PSTN and app users because each kind
 * goes through a different request type. Cancelling an invite goes straight to the app service,
 * and the answer is delivered on the main thread.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCancelInviteModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCancelInviteResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUserKeyInfo;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.ArrayList;
import java.util.List;

public class InternalConfUtils {

    private static final String LOG_TAG = "InternalConfUtils";

    /**
     * Returns the user's org entries in their original order, without null entries or entries that
     * have no org name. Returns null rather than an empty list when the profile or its org list is
     * missing, but returns an empty list when every entry is filtered out, so callers must test
     * for both.
     */
    public static List<OrgEmployeeExtensionObject> getOrgEmployees() {
        UserProfileExtensionObject object = ContactUtils.getCurrentUserProfileExtension();
        if (object != null && !CollectionUtils5.isEmpty(object.orgEmployees)) {
            ArrayList<OrgEmployeeExtensionObject> ret = new ArrayList<>(object.orgEmployees.size());
            for (OrgEmployeeExtensionObject orgEmployeeExtensionObject : object.orgEmployees) {
                if (orgEmployeeExtensionObject != null && orgEmployeeExtensionObject.orgName != null) {
                    ret.add(orgEmployeeExtensionObject);
                }
            }
            return ret;
        } else {
            Logger3.log("", null, "[MicroAPPNavigator] navigate userProfileObject is null or orgEmployee is null or empty");
            return null;
        }
    }

    /**
     * True only for a positive org id; the 0 returned for a missing session or missing stats
     * counts as no org.
     */
    public static boolean hasOrgId(IConfSession session) {
        return getOrgId(session) > 0;
    }

    /**
     * Matches the session's org id against the current user's org entries and returns the name of
     * the first match. Returns null when the id is 0, the profile is missing, or no entry matches.
     */
    public static String getOrgName(IConfSession session) {
        long orgId = getOrgId(session);
        if (orgId == 0) {
            return null;
        }
        UserProfileExtensionObject object = ContactUtils.getCurrentUserProfileExtension();
        if (object != null && !CollectionUtils5.isEmpty(object.orgEmployees)) {
            for (OrgEmployeeExtensionObject orgEmployeeExtensionObject : object.orgEmployees) {
                if (orgEmployeeExtensionObject != null && orgEmployeeExtensionObject.orgId == orgId) {
                    return orgEmployeeExtensionObject.orgName;
                }
            }
        }
        return null;
    }

    public static long getOrgId(IConfSession session) {
        if (session != null && session.getQualityStats() != null) {
            // The org id is read from the "orgId" entry of the quality stats map and converted to
            // a long.
            return ConvertUtil2.toLong(session.getQualityStats().get("orgId"));
        }
        return 0;
    }


    /**
     * Loads the member's profile, then, on an Activity context, asks the user to confirm calling
     * that person by display name. Only the positive button reports the click and starts the call.
     * A null session or member returns before loading, and a failed profile load is only logged.
     */
    public static void confirmCall(final Context context, final IConfSession session
            , final ConfMember member, final String spmPage) {
        if (session == null || member == null){
            return;
        }
        UserProfileUtils.loadMcsProfile(member, new Callback3<UserInfo2>() {
            @Override
            public void onSuccess3(UserInfo2 userProfileObject) {
                if (context instanceof Activity && userProfileObject != null) {
                    final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
                    builder
                            .setMessage(StringUtils2.concat (context.getResources().getString(AppResources9.string.dt_conf_callselect_btn_make_call)
                                    , " " , userProfileObject.getDisplayName() , "?"))
                            .setPositiveButton(AppResources9.string.dt_conf_callselect_btn_make_call, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    builder.dismiss();
                                    ClickReporter.reportSpmClick(spmPage,"callConfirmed");
                                    InternalConfUtils.makeCall(session, member);
                                }
                            })
                            .setNegativeButton(AppResources9.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    builder.dismiss();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onFailure(CallResult callResult) {
                DDLog.c("InternalConfUtils",
                        StringUtils3.concat("getProfile failed: ",
                                callResult != null ? callResult.toString() : null));
            }
        });

    }

    private static void makeCall(IConfSession session, ConfMember member) {
        if (session == null || member == null) {
            return;
        }
        doConfMemberRecall(session, member, null);
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Acts only when the session is Running and the member is set; otherwise it just logs and the
     * callback is never invoked. A member who is still attending gets a cancel result on the main
     * thread. With the call-all restriction on, the member is invited through InviteUtils;
     * otherwise a recall request is sent directly.
     */
    public static void doConfMemberRecall(IConfSession confSession, ConfMember member, Callback3 callback) {
        if (confSession != null && confSession.getState() == IConfSession.ConfState.Running && member != null) {
            Logger6.log(LOG_TAG, "doInviteCall, uid is : " + member.getUid());
            if (!ConfMemberUtils2.isNotAttending(confSession, member)) {
                Logger6.log(LOG_TAG, "Member don't support recall, so return");
                ThreadUtils2.callOnMain(callback, CallResult.cancel("Member don't support recall"));
                return;
            }

            if (GrayFeatures.isCallAllRestrictionEnabled(confSession)) {
                InviteUtils.invite(confSession, member, callback);
            } else {
                doConfMemberRecallInternal(confSession, member, callback);
            }
        } else {
            Logger6.log(LOG_TAG, "doConfMemberRecall confSession is null or confState != ConState.Running, or member is null, so return");
        }
    }

    /**
     * PSTN members are recalled with a PstnInviteRequest that carries their uid, an empty
     * destination and their agent nick; other members get a request with their uid alone.
     */
    private static void doConfMemberRecallInternal(IConfSession confSession, ConfMember member, Callback3 callback) {
        ConfControlService controlService = confSession.getComponent(ConfControlService.class);
        boolean isPstnUser = member.isConfPstnUser();
        Logger6.log(LOG_TAG, StringUtils2.concat("doConfMemberRecallInternal, member = ", member.getUid(), ", isPstnUser = ", isPstnUser));
        if (isPstnUser) {
            PstnInviteRequest request = new PstnInviteRequest(
                    new ConfUserEntry(member.getUid(), "", member.getAgent().userNick)
            );
            controlService.submitPlayerAction(request, callback);
        } else {
            controlService.sendRecordRequest(new UidList(member.getUid()), callback);
        }
    }

    /**
     * Asks the app service to cancel a pending invite for one member. The request id comes from
     * elapsed time, and the user list holds only the member's uid. The result, or a failure built
     * from its code and reason, is delivered on the main thread; a missing service fails with "no
     * app service".
     */
    public static void doCancelCallingMember(IConfSession confSession, ConfMember member,
                                             Callback3<MoziCancelInviteResultModel> callback) {
        if (confSession == null || confSession.getState() != IConfSession.ConfState.Running || member == null) {
            Logger6.log(LOG_TAG, "doCancelCallingMember confSession is null or confState != ConState.Running, or member is null, so return");
            return;
        }
        final String uid = member.getUid();
        Logger6.log(LOG_TAG, "doCancelCallingMember, uid is : " + uid);
        MoziConfAppService apiService = BeanContext.get(MoziConfAppService.class);
        if(apiService == null){
            Logger6.log(LOG_TAG, "appService is null, so return");
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }

        final MoziCancelInviteModel request = new MoziCancelInviteModel();
        request.conferenceId = confSession.getLocalUserId();
        request.requestId = RpcHelper.newRequestIdWithElapsedTime();
        final List<MoziUserKeyInfo> list = new ArrayList<>();
        MoziUserKeyInfo userID = new MoziUserKeyInfo();
        userID.userId = member.getUid();
        list.add(userID);
        request.userList = list;

        apiService.cancelInvite(request, new RpcCallback<MoziCancelInviteResultModel>() {

            @Override
            public void onResult(MoziCancelInviteResultModel moziCancelInviteResultModel) {
                Logger6.log(LOG_TAG, "doCancelCallingMember success, uid is : " + uid);
                ThreadUtils2.callOnMain(callback, moziCancelInviteResultModel);
            }

            @Override
            public void onFailure(String code, String reason, Throwable throwable) {
                Logger6.log(LOG_TAG, "doCancelCallingMember failed, code is "
                        + code + " reason is : " + reason + " uid is : " + uid);
                ThreadUtils2.callOnMain(callback, CallResult.ofCode(code, reason));
            }
        });
    }

    /**
     * Recalls every member who is not attending, sending at most one request for app users and one
     * for PSTN users. Both requests get the same callback, so it may be invoked twice when both
     * kinds are present. Returns true when at least one request was sent; a missing or non-Running
     * session returns false without reading the list. Example: members A (app, absent), B (PSTN,
     * absent) and C (attending) produce the uid list [A] and the PSTN request [B], and the method
     * returns true.
     */
    public static boolean batchRecallMembers(IConfSession confSession, List<ConfMember> members, Callback3 callback) {
        boolean performRecall = false;
        if(confSession == null || confSession.getState() != IConfSession.ConfState.Running){
            return performRecall;
        }

        List<String> recallNormalUidList = new ArrayList<>();
        List<ConfUserEntry> recallPstnUidList = new ArrayList<>();
        for (ConfMember member : members) {
            if (!ConfMemberUtils2.isNotAttending(confSession, member)) {
                continue;
            }

            boolean isPstnUser = member.isConfPstnUser();
            Logger6.log(LOG_TAG, StringUtils2.concat("doBatchConfMemberRecallInternal, member = ", member.getUid(), ", isPstnUser = ", isPstnUser));
            if (member.isConfPstnUser()) {
                recallPstnUidList.add(new ConfUserEntry(member.getUid(), "", member.getAgent().userNick));
            } else {
                recallNormalUidList.add(member.getUid());
            }
        }

        ConfControlService controlService = confSession.getComponent(ConfControlService.class);
        if (!recallNormalUidList.isEmpty()) {
            controlService.sendRecordRequest(new UidList(recallNormalUidList), callback);
        }
        if (!recallPstnUidList.isEmpty()) {
            controlService.submitPlayerAction(new PstnInviteRequest(recallPstnUidList), callback);
        }
        if(!recallNormalUidList.isEmpty() || !recallPstnUidList.isEmpty()){
            performRecall = true;
        }
        return performRecall;
    }
}
