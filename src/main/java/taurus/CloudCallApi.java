/*
 * Declares the conference RPC operations a caller can issue: creating a conference (inherited from
 * ConfCreator), joining, leaving, closing, member management, commands, recording, streaming,
 * layout and status reporting. Each call takes a request model and answers asynchronously through
 * an RpcCallback. That callback receives either onResult with a typed model or onFailure with a
 * code, a title and a throwable. ConfSessionFactory2 picks the implementation from the session's
 * state, and CloudConfSession overrides only creation and closing.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.service.confrpc.model.CommonResultModel;
import com.alibaba.android.mozisdk.conf.service.confrpc.model.JoinConfResultModel;
import com.alibaba.android.mozisdk.conf.service.confrpc.model.PushLiveStreamModel;
import com.alibaba.android.mozisdk.conf.service.confrpc.model.SetLayoutModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziAddMembersModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziAddMembersResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCloseConfModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCloseConfResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetUidModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetUidResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziHeartbeatModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziHeartbeatResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziJoinConfFailModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziJoinConfFailResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziJoinConfModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziKickMembersModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziKickMembersResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziLeaveConfModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziLeaveConfResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMemberCommandModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMemberCommandResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMixStreamModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRoomCodeInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRoomCodeInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRequestScreenSharingModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRequestScreenSharingResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRoomCommandModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRoomCommandResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSearchConferenceMemberRequestModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSearchConferenceMemberResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziStartRecordModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziStartRecordResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziStopRecordModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziStopRecordResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUpdateConfExtensionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUpdateUserExtensionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUserStatusChangeModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUserStatusChangeResultModel;

public interface CloudCallApi extends ConfCreator {

    /**
     * Takes no callback, so nothing is reported back to the caller.
     */
    void release();

    /**
     * pushLiveStream and setLayout both answer with the shared CommonResultModel rather than a
     * result type of their own.
     */
    void pushLiveStream(PushLiveStreamModel pushLiveStreamModel, RpcCallback<CommonResultModel> rpcCallback);

    void setLayout(SetLayoutModel setLayoutModel, RpcCallback<CommonResultModel> rpcCallback);

    void addMembers(MoziAddMembersModel addMembersModel, RpcCallback<MoziAddMembersResultModel> rpcCallback);

    /**
     * CloudConfSession sends this to the cloud-call service instead. When that service could not
     * be obtained, it fails the callback immediately through onFailure.
     */
    void closeConf(MoziCloseConfModel closeConfModel, RpcCallback<MoziCloseConfResultModel> rpcCallback);

    void getJoinInfo(MoziGetJoinInfoModel joinInfoModel, RpcCallback<MoziGetJoinInfoResultModel> rpcCallback);

    void getUid(MoziGetUidModel getUidModel, RpcCallback<MoziGetUidResultModel> rpcCallback);

    void heartbeat(MoziHeartbeatModel heartbeatModel, RpcCallback<MoziHeartbeatResultModel> rpcCallback);

    void reportJoinConfFail(MoziJoinConfFailModel joinConfFailModel, RpcCallback<MoziJoinConfFailResultModel> rpcCallback);

    /**
     * Unlike the other calls that take Mozi request models, the result arrives as a
     * JoinConfResultModel from the confrpc model package.
     */
    void joinConf(MoziJoinConfModel joinConfModel, RpcCallback<JoinConfResultModel> rpcCallback);

    void kickMembers(MoziKickMembersModel kickMembersModel, RpcCallback<MoziKickMembersResultModel> rpcCallback);

    void leaveConf(MoziLeaveConfModel leaveConfModel, RpcCallback<MoziLeaveConfResultModel> rpcCallback);

    void sendMemberCommand(MoziMemberCommandModel memberCommandModel, RpcCallback<MoziMemberCommandResultModel> rpcCallback);

    /**
     * mixStream, updateConfExtension and updateUserExtension all share MoziConfCommonResult as
     * their result type.
     */
    void mixStream(MoziMixStreamModel mixStreamModel, RpcCallback<MoziConfCommonResult> rpcCallback);

    void queryRoomCodeInfo(MoziQueryRoomCodeInfoModel queryRoomCodeInfoModel, RpcCallback<MoziQueryRoomCodeInfoResultModel> rpcCallback);

    void requestScreenSharing(MoziRequestScreenSharingModel requestScreenSharingModel, RpcCallback<MoziRequestScreenSharingResultModel> rpcCallback);

    void sendRoomCommand(MoziRoomCommandModel roomCommandModel, RpcCallback<MoziRoomCommandResultModel> rpcCallback);

    void searchConferenceMember(MoziSearchConferenceMemberRequestModel searchConferenceMemberRequestModel, RpcCallback<MoziSearchConferenceMemberResultModel> rpcCallback);

    void startRecord(MoziStartRecordModel startRecordModel, RpcCallback<MoziStartRecordResultModel> rpcCallback);

    void stopRecord(MoziStopRecordModel stopRecordModel, RpcCallback<MoziStopRecordResultModel> rpcCallback);

    void updateConfExtension(MoziUpdateConfExtensionModel updateConfExtensionModel, RpcCallback<MoziConfCommonResult> rpcCallback);

    void updateUserExtension(MoziUpdateUserExtensionModel updateUserExtensionModel, RpcCallback<MoziConfCommonResult> rpcCallback);

    void reportUserStatusChange(MoziUserStatusChangeModel userStatusChangeModel, RpcCallback<MoziUserStatusChangeResultModel> rpcCallback);

    /**
     * Takes a bare conference id rather than a request model. It reports through Callback3 instead
     * of RpcCallback, with EmptyMarker as the result type.
     */
    void getConfInfo(String conferenceId, Callback3<EmptyMarker> callback);

    /**
     * Also takes only the conference id, and the answer comes back in onResult as a Boolean.
     */
    void checkConfExists(String conferenceId, RpcCallback<Boolean> rpcCallback);
}
