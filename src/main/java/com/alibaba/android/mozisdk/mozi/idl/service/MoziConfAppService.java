/*
 * Declares the asynchronous remote calls behind a video conference: uid and token lookup;
 * creating, scheduling, joining, leaving and closing conferences; member, room, meeting-group and
 * waiting-room commands; permissions, room codes, records, whiteboard, engine choice and stream
 * mixing. Each method returns void and delivers its reply to the trailing ResultCallback13, typed
 * with the matching result model, and many mutating calls share MoziConfCommonResult. The
 * interface holds no state and enforces no call order, so sequences such as joining before a
 * heartbeat or leaving are kept by callers and the server. Five calls carry the BackupRequest
 * marker from the IDL client package.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziAddMembersModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziAddMembersResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCancelInviteModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCancelInviteResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCloseConfModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCloseConfResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConferenceCreateModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConferenceCreateResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCreateConfChatGroupModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetConfTokenModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetConfTokenResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetEngineIndexModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetEngineIndexResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoWithRoomCodeModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoWithRoomCodeResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetMeetingMinutesModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetMeetingMinutesResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetUidModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetUidResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetWhiteBoardModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetWhiteBoardResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziHeartbeatModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziHeartbeatResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziJoinConfFailModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziJoinConfFailResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziJoinConfModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziJoinConfResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziKickMembersModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziKickMembersResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziLeaveConfModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziLeaveConfResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupAccessModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupAccessResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupCommandModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupCommandResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupIdsQueryModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupIdsQueryResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupsQueryModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupsQueryResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMemberCommandModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMemberCommandResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMixStreamModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMixStreamUpdateModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziModifyUserPermissionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryAmountModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryAmountResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryConferenceRecordModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryConferenceRecordResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryEngineModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryEngineResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRoomCodeInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRoomCodeInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRoomsModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRoomsResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRequestScreenSharingModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRequestScreenSharingResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziResetMemberNickModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRoomCommandModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRoomCommandResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziScheduleConfModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziScheduleConfResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziShareConfToIMModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUniQueryConfModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUniQueryConfResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUpdateConfExtensionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUpdateMemberNickModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUpdateRoomInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUpdateUserExtensionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUserStatusChangeModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUserStatusChangeResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomCommandModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomCommandResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomJoinModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomJoinResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomKeepaliveModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomKeepaliveResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomLeaveModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomLeaveResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomMemberUidsQueryModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomMemberUidsQueryResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomMembersQueryModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomMembersQueryResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomMembersShiftModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomMembersShiftResult;
import com.alibaba.android.mozisdk.mozi.idl.models.NotInOrgMemberModel;
import com.alibaba.android.mozisdk.mozi.idl.models.NotInOrgMemberResult;
import com.alibaba.android.mozisdk.mozi.idl.models.QueryCodeByVirtualModel;
import com.alibaba.android.mozisdk.mozi.idl.models.ReservedConfCalendarListResult;
import com.alibaba.android.mozisdk.mozi.idl.models.ReservedConfCalendarRequestModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.BackupRequest;

import taurus.IdlService;
import taurus.ResultCallback13;

/**
 * The Alias value is a string literal separate from the Java name, so renaming this interface does
 * not change it; it also differs from the cloud-call alias.
 */
@Alias(value = "MoziConfAppI")
@AppName("DD")
public interface MoziConfAppService extends IdlService {

    /**
     * Takes a MoziGetUidModel and replies with MoziGetUidResultModel; no other signature here
     * takes that result type as input.
     */
    void getUid(MoziGetUidModel param, ResultCallback13<MoziGetUidResultModel> uidResult);

    /**
     * Shares MoziConferenceCreateModel and its result with MoziCloudCallService.createCloudCall,
     * so a field added to either model is seen by both calls.
     */
    void createConf(MoziConferenceCreateModel param, ResultCallback13<MoziConferenceCreateResultModel> createConfResult);

    /**
     * Commands aimed at members, the whole room, a meeting group and the waiting room are four
     * separate calls, each with its own model and result pair.
     */
    void commandMembers(MoziMemberCommandModel param, ResultCallback13<MoziMemberCommandResultModel> memberCommandResult);

    /**
     * Cancelling an invitation replies with its own result model, not the common result.
     */
    void cancelInvite(MoziCancelInviteModel param, ResultCallback13<MoziCancelInviteResultModel> callback);

    /**
     * Replies with MoziConfCommonResult, the shared reply also used by the nick, extension,
     * permission, IM-share, chat-group and mix-stream calls.
     */
    void updateRoomInfo(MoziUpdateRoomInfoModel param, ResultCallback13<MoziConfCommonResult> callback);

    /**
     * Adding and kicking members are separate calls with separate result models, so one request
     * cannot both add and remove members.
     */
    void addMembers(MoziAddMembersModel param, ResultCallback13<MoziAddMembersResultModel> callback);

    void commandRoom(MoziRoomCommandModel param, ResultCallback13<MoziRoomCommandResultModel> callback);

    void commandMeetingGroup(MoziMeetingGroupCommandModel param, ResultCallback13<MoziMeetingGroupCommandResultModel> callback);

    void kickMembers(MoziKickMembersModel param, ResultCallback13<MoziKickMembersResultModel> callback);

    /**
     * Shifting waiting-room members uses its own model and result; other waiting-room commands go
     * through commandWaitingRoom instead.
     */
    void shiftWaitingRoomMembers(MoziWaitingRoomMembersShiftModel param, ResultCallback13<MoziWaitingRoomMembersShiftResult> callback);

    void queryAmount(MoziQueryAmountModel request, ResultCallback13<MoziQueryAmountResultModel> resultCallback13);

    void commandWaitingRoom(MoziWaitingRoomCommandModel param, ResultCallback13<MoziWaitingRoomCommandResultModel> callback);

    /**
     * Sets a member nick with the common result; resetMemberNick further down takes its own model
     * but returns the same reply type.
     */
    void updateMemberNick(MoziUpdateMemberNickModel param, ResultCallback13<MoziConfCommonResult> callback);

    /**
     * Scheduling is separate from createConf and has its own model and result pair.
     */
    void scheduleConf(MoziScheduleConfModel param, ResultCallback13<MoziScheduleConfResultModel> resultCallback13);

    /**
     * Marked BackupRequest, as are joinConfFail, leaveConf, closeConf and mixStream; no other call
     * in this interface carries the marker.
     */
    @BackupRequest
    void joinConf(MoziJoinConfModel param, ResultCallback13<MoziJoinConfResultModel> moziJoinConfModelResultCallback13);

    /**
     * Reports a failed join through its own model and carries the same marker as joinConf.
     */
    @BackupRequest
    void joinConfFail(MoziJoinConfFailModel param, ResultCallback13<MoziJoinConfFailResultModel> resultCallback13);

    /**
     * queryEngine replies with a full engine result, while getEngineIndex below takes its own
     * model and returns a separate index result.
     */
    void queryEngine(MoziQueryEngineModel param, ResultCallback13<MoziQueryEngineResultModel> resultCallback13);

    /**
     * queryRooms returns MoziQueryRoomsResultModel, which is distinct from the conference-state
     * result of uniQueryConf.
     */
    void queryRooms(MoziQueryRoomsModel param, ResultCallback13<MoziQueryRoomsResultModel> resultCallback13);

    /**
     * This is one of two waiting-room queries: this one returns member models, and the next
     * returns only their uids, each through its own result type.
     */
    void queryWaitingRoomMembers(MoziWaitingRoomMembersQueryModel param, ResultCallback13<MoziWaitingRoomMembersQueryResult> resultCallback13);

    void queryWaitingRoomMemberUids(MoziWaitingRoomMemberUidsQueryModel param, ResultCallback13<MoziWaitingRoomMemberUidsQueryResult> resultCallback13);

    /**
     * The method name ends in CalendarModel, but the reply is ReservedConfCalendarListResult, a
     * list result for reserved conferences.
     */
    void getReservedConfCalendarModel(ReservedConfCalendarRequestModel param, ResultCallback13<ReservedConfCalendarListResult> resultCallback13);

    /**
     * 修改别人的权限(必须有'PROHIBIT','AUDIO','DRAW','SCREENSHARING'中某个权限)
     */
    void initializeUserPermission(MoziModifyUserPermissionModel param, ResultCallback13<MoziConfCommonResult> moziModifyUserPermissionModelResultCallback13);

    /**
     * 修改别人的权限(必须有'PROHIBIT','AUDIO','DRAW','SCREENSHARING'中某个权限)
     */
    void acknowledgeUserPermission(MoziModifyUserPermissionModel param, ResultCallback13<MoziConfCommonResult> moziModifyUserPermissionModelResultCallback13);

    /**
     * 删除 禁止 某种权限
     */
    void cancelUserPermission(MoziModifyUserPermissionModel param, ResultCallback13<MoziConfCommonResult> moziModifyUserPermissionModelResultCallback13);

    /**
     * 对普通会议的最终状态进行查询
     */
    void uniQueryConf(MoziUniQueryConfModel param, ResultCallback13<MoziUniQueryConfResultModel> callback);

    /**
     * Leaving carries the BackupRequest marker, as does closeConf below.
     */
    @BackupRequest
    void leaveConf(MoziLeaveConfModel param, ResultCallback13<MoziLeaveConfResultModel> moziLeaveConfModelResultCallback13);

    /**
     * Uses the same close model and result as MoziCloudCallService.closeCloudCall, so a change to
     * either type affects both services.
     */
    @BackupRequest
    void closeConf(MoziCloseConfModel param, ResultCallback13<MoziCloseConfResultModel> moziCloseConfModelResultCallback13);

    /**
     * Join, leave and keepalive for the waiting room each use their own model and result, and none
     * of their signatures refers to joinConf.
     */
    void joinWaitingRoom(MoziWaitingRoomJoinModel model, ResultCallback13<MoziWaitingRoomJoinResult> waitingRoomJoinResultCallback13);

    void leaveWaitingRoom(MoziWaitingRoomLeaveModel model, ResultCallback13<MoziWaitingRoomLeaveResult> waitingRoomLeaveResultCallback13);

    /**
     * Each invocation sends one keepalive; any repeating schedule, here and for heartbeat, lies
     * with the caller.
     */
    void keepaliveWaitingRoom(MoziWaitingRoomKeepaliveModel model, ResultCallback13<MoziWaitingRoomKeepaliveResult> waitingRoomKeepaliveResultCallback13);

    /**
     * Updates the conference extension; updateMemberExtension below is the member-side
     * counterpart, with the same common reply.
     */
    void updateConfExtension(MoziUpdateConfExtensionModel request, ResultCallback13<MoziConfCommonResult> moziConfCommonResultResultCallback13);

    /**
     * getJoinInfo and getJoinInfoWithRoomCode, the last method, take different models and reply
     * with different result types.
     */
    void getJoinInfo(MoziGetJoinInfoModel request, ResultCallback13<MoziGetJoinInfoResultModel> joinInfoResultCallback13);

    void shareConfToIM(MoziShareConfToIMModel model, ResultCallback13<MoziConfCommonResult> resultCallback13);

    /**
     * Replies with a dedicated heartbeat result rather than the common one.
     */
    void heartbeat(MoziHeartbeatModel model, ResultCallback13<MoziHeartbeatResultModel> resultCallback13);

    void getConfToken(MoziGetConfTokenModel model, ResultCallback13<MoziGetConfTokenResultModel> resultCallback13);

    /**
     * Creating the conference chat group replies only with MoziConfCommonResult.
     */
    void createConfChatGroup(MoziCreateConfChatGroupModel model, ResultCallback13<MoziConfCommonResult> resultCallback13);

    void getMeetingMinutes(MoziGetMeetingMinutesModel model, ResultCallback13<MoziGetMeetingMinutesResultModel> resultCallback13);

    /**
     * Takes NotInOrgMemberModel and replies with NotInOrgMemberResult; neither type carries the
     * Mozi prefix.
     */
    void getNotInOrgMembers(NotInOrgMemberModel request, ResultCallback13<NotInOrgMemberResult> resultCallback13);

    /**
     * queryRoomCodeInfo and queryCodeByVirtual share MoziQueryRoomCodeInfoResultModel, so a change
     * to that result affects both lookups.
     */
    void queryRoomCodeInfo(MoziQueryRoomCodeInfoModel request, ResultCallback13<MoziQueryRoomCodeInfoResultModel> roomCodeInfoResultCallback13);

    /**
     * Takes a different request model but returns the same room-code result as queryRoomCodeInfo.
     */
    void queryCodeByVirtual(QueryCodeByVirtualModel request, ResultCallback13<MoziQueryRoomCodeInfoResultModel> moziQueryRoomCodeInfoResultModelResultCallback13);

    /**
     * Takes MoziUpdateUserExtensionModel, a user-named model, even though the method speaks of a
     * member.
     */
    void updateMemberExtension(MoziUpdateUserExtensionModel request, ResultCallback13<MoziConfCommonResult> moziConfCommonResultResultCallback13);

    /**
     * queryMeetingGroups returns group models and queryMeetingGroupIds returns only ids, mirroring
     * the waiting-room member and uid pair.
     */
    void queryMeetingGroups(MoziMeetingGroupsQueryModel request, ResultCallback13<MoziMeetingGroupsQueryResultModel> resultCallback13);

    void queryMeetingGroupIds(MoziMeetingGroupIdsQueryModel request, ResultCallback13<MoziMeetingGroupIdsQueryResultModel> resultCallback13);

    /**
     * Conference records come back as MoziQueryConferenceRecordResultModel from a dedicated query
     * model.
     */
    void queryConferenceRecord(MoziQueryConferenceRecordModel request, ResultCallback13<MoziQueryConferenceRecordResultModel> resultCallback13);

    /**
     * Reports a user status change and receives a dedicated result rather than the common one.
     */
    void userStatusChange(MoziUserStatusChangeModel request, ResultCallback13<MoziUserStatusChangeResultModel> userStatusChangeResultCallback13);

    void resetMemberNick(MoziResetMemberNickModel request, ResultCallback13<MoziConfCommonResult> moziConfCommonResultResultCallback13);

    /**
     * Takes only a bare confId string and replies with a Boolean; requestScreenSharingV2 takes a
     * model and returns a result model, so each call site uses one signature or the other.
     */
    void requestScreenSharing(String confId, ResultCallback13<Boolean> resultCallback13);

    void requestScreenSharingV2(MoziRequestScreenSharingModel request, ResultCallback13<MoziRequestScreenSharingResultModel> resultCallback13);

    /**
     * Access to a meeting group uses its own model and result, separate from commandMeetingGroup.
     */
    void accessMeetingGroup(MoziMeetingGroupAccessModel request, ResultCallback13<MoziMeetingGroupAccessResultModel> resultCallback13);

    /**
     * Fetches whiteboard data through its own model and result pair.
     */
    void getWhiteBoard(MoziGetWhiteBoardModel request, ResultCallback13<MoziGetWhiteBoardResultModel> getWhiteBoardModelResultCallback13);

    void getEngineIndex(MoziGetEngineIndexModel request, ResultCallback13<MoziGetEngineIndexResultModel> getEngineIndexModelResultCallback13);

    /**
     * mixStreamUpdate and mixStream both reply with MoziConfCommonResult, but only mixStream
     * carries BackupRequest.
     */
    void mixStreamUpdate(MoziMixStreamUpdateModel request, ResultCallback13<MoziConfCommonResult> moziConfCommonResultResultCallback13);

    @BackupRequest
    void mixStream(MoziMixStreamModel moziMixStreamModel, ResultCallback13<MoziConfCommonResult> moziConfCommonResultResultCallback13);

    /**
     * Unlike getJoinInfo, this variant takes MoziGetJoinInfoWithRoomCodeModel and replies with its
     * own WithRoomCode result type.
     */
    void getJoinInfoWithRoomCode(MoziGetJoinInfoWithRoomCodeModel request, ResultCallback13<MoziGetJoinInfoWithRoomCodeResultModel> resultCallback13);
}
