/*
 * Turns each conference operation into a remote call. Most methods forward the caller's model to
 * the conference, record or member-search service. Room creation and access-info lookup build
 * their own request, call the core service and convert the reply. The three service stubs are
 * looked up once in the constructor, and a null stub makes the matching method fail its callback
 * at once with code "-13000" instead of calling out. Both createConf and getAccessInfoByMode pass
 * their access-info reply through buildAccessInfo, which picks the cached or the server's static
 * config by comparing versions and saves the server's copy when they differ. release sets a flag
 * that only the access-info fetch reads, so later token fetches are cancelled while every other
 * call still goes out.
 */
package taurus;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.mozisdk.EngineConfig;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.confrpc.model.CommonResultModel;
import com.alibaba.android.mozisdk.conf.service.confrpc.model.JoinConfResultModel;
import com.alibaba.android.mozisdk.conf.service.confrpc.model.PushLiveStreamModel;
import com.alibaba.android.mozisdk.conf.service.confrpc.model.SetLayoutModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziAddMembersModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziAddMembersResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCloseConfModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCloseConfResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCoreCreateRoomModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCoreCreateRoomResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCoreGetAccessInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCoreGetAccessInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetUidModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetUidResultModel;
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
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziCoreAppService;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziRecordAppService;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziSearchConfMemberService;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSON;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Request;

import java.io.File;

import owt.base.McsConfigUtils;

/**
 * Implementation of {@link CloudCallApi} backed by the RPC idl services.
 */
public class MoziConfRpcServiceImpl implements CloudCallApi {
    private static final String TAG = "MoziConfRpcServiceImpl";
    /**
     * Sent with code "-13000" when appService is null, and also when searchService is null in
     * searchConferenceMember.
     */
    private static final String APP_SERVICE_NULL_MSG = "appService null";
    /**
     * Sent with code "-13000" when recordService is null in startRecord or stopRecord.
     */
    private static final String RECORD_SERVICE_NULL_MSG = "recordService null";

    /**
     * Equals 20,000 ms. It is set on the request builder only in the counted-retry
     * fetchAccessInfo, once for each attempt. The other calls set no timeout of their own here.
     */
    private static final int TIMEOUT_MS = 20 * 1000;

    /**
     * Set only by the session constructor and left null by the bizType constructor. createConf
     * passes it to ModelConverter when it builds the create-room model.
     */
    private IConfSession session;
    // bizType
    private String bizType;

    /**
     * Set by release and never cleared. Each fetchAccessInfo attempt, retries included, checks it
     * first, so a release that lands between attempts ends the chain with a cancel result.
     */
    private boolean destroyed;

    /**
     * Looked up through BeanContext, while the record and search stubs come from ServiceFactory.
     * It may be null, so every method that uses it checks it before calling.
     */
    private MoziConfAppService appService;
    private MoziRecordAppService recordService;
    private MoziSearchConfMemberService searchService;

    /**
     * bizType comes from the session's local user name through ConfSessionUtil. That value then
     * keys the static config version reads and saves done during access-info calls.
     */
    public MoziConfRpcServiceImpl(IConfSession session) {
        this.appService = BeanContext.get(MoziConfAppService.class);
        this.recordService = ServiceFactory.get(MoziRecordAppService.class);
        this.searchService = ServiceFactory.get(MoziSearchConfMemberService.class);

        this.session = session;
        this.bizType = ConfSessionUtil.getLocalUserName(session);
    }

    /**
     * Without a session, the field stays null and the given bizType serves directly as the config
     * cache key.
     */
    public MoziConfRpcServiceImpl(String bizType) {
        this.appService = BeanContext.get(MoziConfAppService.class);
        this.recordService = ServiceFactory.get(MoziRecordAppService.class);
        this.searchService = ServiceFactory.get(MoziSearchConfMemberService.class);

        this.bizType = bizType;
    }

    /**
     * Read from the engine config on every call rather than cached here, so a change to the flag
     * applies to the next request.
     */
    private boolean isFastRetryEnabled() {
        return ConfEngine.getInstance().getEngineConfig().isRpcFastRetryEnabled;
    }

    @Override
    public void createConf(final CreateConfRequest request, final Callback3<ConfCreateResult> callback) {
        // Looked up on each createConf call rather than held in a field like the other services.
        MoziCoreAppService coreAppService = BeanContext.get(MoziCoreAppService.class);
        if (coreAppService == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no core app service"));
            return;
        }

        // model
        MoziCoreCreateRoomModel createModel = ModelConverter.toCoreCreateRoomModel(session, request);
        // Each create call gets a fresh request id.
        createModel.requestId = RpcHelper.newRequestId();
        // The protocol version is LEVEL_DUAL when the ENABLE_LARGE_CONF_CREATE gray key is on,
        // otherwise LEVEL_NONE.
        createModel.protocolVersion = String.valueOf(ConfEngine.getInstance().getEngineConfig().getProperty(EngineConfig.GrayKey.ENABLE_LARGE_CONF_CREATE)
                ? RecordConstants.LEVEL_DUAL : RecordConstants.LEVEL_NONE);
        createModel.overuse = request.forceCreateWhenOveruse;

        createModel.bookAttributes = request.bookAttributes;

        // bookAttributes are serialized to JSON only for this log line, and only when they are not
        // null.
        DDLog.d(TAG, "createRoom " + createModel.mode + ", attributes: " + (createModel.bookAttributes != null ? JSON.toJSONString(request.bookAttributes) : ""));
        // The inner callback is first passed to wrapWithTimeout with the current fast-retry flag,
        // and the wrapped result then goes to wrapCallback. Every outcome reaches the caller
        // through ThreadUtils2.callOnMain.
        coreAppService.createRoom(createModel,
                RpcHelper.wrapCallback(RpcHelper.wrapWithTimeout(isFastRetryEnabled(), new RpcCallback<MoziCoreCreateRoomResultModel>() {
                    @Override
                    public void onResult(MoziCoreCreateRoomResultModel value) {
                        // A reply counts as usable only when it has a non-blank roomId. A null
                        // reply or a blank roomId goes to the "invalid response" failure in the
                        // else branch.
                        if (value != null && !StringUtils3.isBlank(value.roomId)) {
                            // Code 50428 is tested only after a roomId is present. It turns the
                            // reply into a failure carrying value.cause, so no ConfCreateResult is
                            // built even though a room id came back.
                            if (value.code == 50428) {
                                CallResult result = CallResult.of(50428, value.cause);
                                DDLog.d(TAG, "createRoom failed " + CallResult.toText(result));
                                ThreadUtils2.callOnMain(callback, result);
                                return;
                            }

                            ConfCreateResult confCreateResult = new ConfCreateResult();
                            confCreateResult.confId = value.roomId;
                            // amount is converted to a double here, and mutualDial becomes the
                            // boolean callEach below, both through ConvertUtil2.
                            confCreateResult.amount = ConvertUtil2.toDouble(value.amount);
                            confCreateResult.amountTips = value.amountTips;
                            // Built from the access-info result embedded in the create reply. The
                            // request's bizType is used both to read the cached config version and
                            // as the cache key. buildAccessInfo returns null for a null result, or
                            // for a blank token outside p2p mode, and the room is still reported
                            // as created with accessInfo left null.
                            confCreateResult.accessInfo = buildAccessInfo(value.mode, value.getAccessInfoResult,
                                    McsConfigUtils.readStaticConfigVersion(request.getBizType()), request.getBizType());
                            confCreateResult.mode = value.mode;
                            confCreateResult.confProtocolVersion = value.confProtocolVersion;
                            confCreateResult.soundModel = value.moziSoundModel;
                            confCreateResult.callEach = ConvertUtil2.toBoolean(value.mutualDial);

                            DDLog.d(TAG, "createRoom success " + confCreateResult.mode + ", isCallEach=" + confCreateResult.callEach);
                            ThreadUtils2.callOnMain(callback, confCreateResult);
                        } else {
                            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid response for create conf"));
                        }
                    }

                    @Override
                    public void onFailure(String code, String error, Throwable throwable) {
                        DDLog.d(TAG, StringUtils3.concat("createRoom failed ", code, ", ", error));
                        // The error text serves as both the message and the extra of the failure
                        // result.
                        ThreadUtils2.callOnMain(callback, CallResult.ofCode(code, error).setExtra(error));
                    }
                })));
    }

    @Override
    public void joinConf(MoziJoinConfModel model, final RpcCallback<JoinConfResultModel> callback) {
        // Unlike createConf, this failure is delivered on the calling thread, because the callback
        // is invoked directly.
        if (appService == null) {
            callback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        // Wrapped with the fast-retry timeout but not with wrapCallback. The reply is converted to
        // JoinConfResultModel through ModelConverter, and failures pass through unchanged.
        appService.joinConf(model, RpcHelper.wrapWithTimeout(isFastRetryEnabled(), new RpcCallback<MoziJoinConfResultModel>() {
            @Override
            public void onResult(MoziJoinConfResultModel result) {
                callback.onResult(ModelConverter.convert(result, JoinConfResultModel.class));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Throwable th) {
                callback.onFailure(errorCode, errorMsg, th);
            }
        }));
    }

    @Override
    public void reportJoinConfFail(MoziJoinConfFailModel model, final RpcCallback<MoziJoinConfFailResultModel> callback) {
        if (appService == null) {
            callback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        // The caller's callback goes straight into the timeout wrapper, so the reply reaches it
        // without conversion.
        appService.joinConfFail(model, RpcHelper.wrapWithTimeout(isFastRetryEnabled(), callback));
    }

    @Override
    public void getJoinInfo(MoziGetJoinInfoModel model, RpcCallback<MoziGetJoinInfoResultModel> callback) {
        if (appService == null) {
            callback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        // Only wrapCallback is applied here, with no timeout wrapper.
        appService.getJoinInfo(model, RpcHelper.wrapCallback(callback));
    }

    @Override
    public void addMembers(MoziAddMembersModel model, RpcCallback<MoziAddMembersResultModel> callback) {
        if (appService == null) {
            callback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        // Forwarded with the caller's callback unwrapped. The same holds for kickMembers,
        // sendMemberCommand, heartbeat and the other plain forwards below.
        appService.addMembers(model, callback);
    }

    @Override
    public void searchConferenceMember(MoziSearchConferenceMemberRequestModel model, RpcCallback<MoziSearchConferenceMemberResultModel> callback) {
        // Checks searchService, yet reports APP_SERVICE_NULL_MSG.
        if (null == searchService) {
            callback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        searchService.searchConferenceMember(model, callback);
    }

    @Override
    public void kickMembers(MoziKickMembersModel model, RpcCallback<MoziKickMembersResultModel> callback) {
        if (appService == null) {
            callback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        appService.kickMembers(model, callback);
    }

    @Override
    public void sendMemberCommand(MoziMemberCommandModel model, RpcCallback<MoziMemberCommandResultModel> callback) {
        if (appService == null) {
            callback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        // Routed to the service method commandMembers.
        appService.commandMembers(model, callback);
    }

    @Override
    public void leaveConf(MoziLeaveConfModel model, final RpcCallback<MoziLeaveConfResultModel> callback) {
        if (appService == null) {
            callback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        // Wrapped with the fast-retry timeout, like joinConf and closeConf.
        appService.leaveConf(model, RpcHelper.wrapWithTimeout(isFastRetryEnabled(), callback));
    }

    @Override
    public void closeConf(MoziCloseConfModel model, final RpcCallback<MoziCloseConfResultModel> callback) {
        if (appService == null) {
            callback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        appService.closeConf(model, RpcHelper.wrapWithTimeout(isFastRetryEnabled(), callback));
    }

    /**
     * Fetches the token and config for a room in the given mode. An "app_get_token" statistic
     * record is completed on success or failed on error before the result is passed on to the
     * caller on the main thread.
     */
    public void getAccessInfoByMode(String roomId, String mode, Callback3<EmptyMarker> callback) {
        DDLog.d(TAG, "isRpcFastRetryEnabled = " + isFastRetryEnabled());

        MoziCoreGetAccessInfoModel joinModel = new MoziCoreGetAccessInfoModel();
        joinModel.roomId = roomId;
        // Sends the locally stored static config version for bizType. buildAccessInfo later
        // compares it with the reply's version to decide whether the cached config can be reused.
        joinModel.configSyncVersion = McsConfigUtils.readStaticConfigVersion(bizType);
        joinModel.requestId = RpcHelper.newRequestId();
        joinModel.mode = mode;
        // Created before the fetch, so the statistic covers every retry attempt as well.
        final ReportEntry entry = StatisticHelper
                .getInstance()
                .newRecord(roomId, "app_get_token");

        // With fast retry off, the counted variant runs with one retry on code "408" and a 20 s
        // request timeout. With it on, the single-call variant runs instead, which always passes
        // true to wrapWithTimeout.
        if (!isFastRetryEnabled()) {
            fetchAccessInfo(joinModel, new Callback3<ClientInfo>() {
                @Override
                public void onSuccess3(ClientInfo result) {
                    StatisticHelper.getInstance().complete(entry);
                    // fetchAccessInfo already invokes this callback through callOnMain, and the
                    // result is handed to the caller through callOnMain again.
                    ThreadUtils2.callOnMain(callback, result);
                }

                @Override
                public void onFailure(CallResult res) {
                    StatisticHelper.getInstance().fail(entry, res);
                    ThreadUtils2.callOnMain(callback, res);
                }
            }, 1);
        } else {
            fetchAccessInfo(joinModel, new Callback3<ClientInfo>() {
                @Override
                public void onSuccess3(ClientInfo result) {
                    StatisticHelper.getInstance().complete(entry);
                    ThreadUtils2.callOnMain(callback, result);
                }

                @Override
                public void onFailure(CallResult res) {
                    StatisticHelper.getInstance().fail(entry, res);
                    ThreadUtils2.callOnMain(callback, res);
                }
            });
        }
    }

    /**
     * Same as getAccessInfoByMode with the mode fixed to "conference".
     */
    @Override
    public void getConfInfo(String roomId, Callback3<EmptyMarker> callback) {
        getAccessInfoByMode(roomId, "conference", callback);
    }

    /**
     * Only stops future access-info fetches. Calls already in flight and all other methods are not
     * affected by the flag.
     */
    @Override
    public void release() {
        destroyed = true;
    }

    @Override
    public void heartbeat(MoziHeartbeatModel model, RpcCallback<MoziHeartbeatResultModel> callback) {
        if (appService == null) {
            callback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        appService.heartbeat(model, callback);
    }

    @Override
    public void mixStream(final MoziMixStreamModel model, final RpcCallback<MoziConfCommonResult> callback) {
        if (appService == null) {
            callback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        // Overwrites any request id already in the caller's model, so reusing the same model
        // object for another call still sends a distinct id.
        model.requestId = RpcHelper.newRequestId();
        appService.mixStream(model, RpcHelper.wrapWithTimeout(isFastRetryEnabled(), callback));
    }

    /**
     * Does nothing and never invokes the callback, so a caller waiting on it gets no reply.
     */
    @Override
    public void pushLiveStream(PushLiveStreamModel model, RpcCallback<CommonResultModel> callback) {
        // no-op
    }

    /**
     * Like pushLiveStream, the callback is never invoked.
     */
    @Override
    public void setLayout(SetLayoutModel model, RpcCallback<CommonResultModel> callback) {
        // no-op
    }

    @Override
    public void queryRoomCodeInfo(MoziQueryRoomCodeInfoModel model, RpcCallback<MoziQueryRoomCodeInfoResultModel> callback) {
        if (appService == null) {
            callback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        appService.queryRoomCodeInfo(model, callback);
    }

    @Override
    public void getUid(MoziGetUidModel model, RpcCallback<MoziGetUidResultModel> callback) {
        if (appService == null) {
            callback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        appService.getUid(model, callback);
    }

    @Override
    public void checkConfExists(String uid, RpcCallback<Boolean> rpcCallback) {
        if (appService == null) {
            rpcCallback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        appService.requestScreenSharing(uid, rpcCallback);
    }

    @Override
    public void requestScreenSharing(MoziRequestScreenSharingModel model, RpcCallback<MoziRequestScreenSharingResultModel> callback) {
        if (appService == null) {
            callback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        appService.requestScreenSharingV2(model, callback);
    }

    @Override
    public void updateConfExtension(MoziUpdateConfExtensionModel model, RpcCallback<MoziConfCommonResult> callback) {
        if (appService == null) {
            callback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        appService.updateConfExtension(model, callback);
    }

    @Override
    public void sendRoomCommand(MoziRoomCommandModel model, RpcCallback<MoziRoomCommandResultModel> callback) {
        if (appService == null) {
            callback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        // Routed to the service method commandRoom.
        appService.commandRoom(model, callback);
    }

    @Override
    public void updateUserExtension(MoziUpdateUserExtensionModel model, RpcCallback<MoziConfCommonResult> callback) {
        if (appService == null) {
            callback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        // Routed to the service method updateMemberExtension.
        appService.updateMemberExtension(model, callback);
    }

    @Override
    public void reportUserStatusChange(MoziUserStatusChangeModel model, RpcCallback<MoziUserStatusChangeResultModel> callback) {
        if (appService == null) {
            callback.onFailure(String.valueOf(-13000), APP_SERVICE_NULL_MSG, null);
            return;
        }
        appService.userStatusChange(model, callback);
    }

    @Override
    public void startRecord(MoziStartRecordModel model, RpcCallback<MoziStartRecordResultModel> callback) {
        if (recordService == null) {
            callback.onFailure(String.valueOf(-13000), RECORD_SERVICE_NULL_MSG, null);
            return;
        }
        // The record calls go through recordService, which comes from ServiceFactory and is
        // checked separately from appService.
        recordService.startCloudRecord(model, callback);
    }

    @Override
    public void stopRecord(MoziStopRecordModel model, RpcCallback<MoziStopRecordResultModel> callback) {
        if (recordService == null) {
            callback.onFailure(String.valueOf(-13000), RECORD_SERVICE_NULL_MSG, null);
            return;
        }
        recordService.stopCloudRecord(model, callback);
    }

    /**
     * Single-call variant, used when fast retry is on. It always passes true to wrapWithTimeout,
     * whatever the config flag says, and has no retry loop of its own.
     */
    private void fetchAccessInfo(final MoziCoreGetAccessInfoModel request, final Callback3<ClientInfo> callback) {
        // Checked before any call. After release, the callback gets a cancel result on the main
        // thread and no request is sent.
        if (destroyed) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("conf has been destroyed in getAccessInfoInternal"));
            return;
        }

        // A missing core service gives a message-only failure rather than code "-13000".
        MoziCoreAppService coreAppService = BeanContext.get(MoziCoreAppService.class);
        if (coreAppService == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no core app service"));
            return;
        }

        DDLog.d(TAG, "getAccessInfoInternal with retry");
        coreAppService.getAccessInfo(request, RpcHelper.wrapCallback(RpcHelper.wrapWithTimeout(true, new RpcCallback<MoziCoreGetAccessInfoResultModel>() {
            @Override
            public void onResult(MoziCoreGetAccessInfoResultModel result) {
                // In p2p mode a reply without a token is accepted; in other modes a blank token
                // counts as no result. buildAccessInfo repeats this test, so this branch always
                // passes a non-null ClientInfo.
                if (result != null && (StringUtils3.equalsSafe(request.mode, "p2p")
                        || !StringUtils3.isBlank(result.token))) {
                    DDLog.d(TAG, "getAccessInfoInternal get token success");
                    ThreadUtils2.callOnMain(callback,
                            buildAccessInfo(request.mode, result, request.configSyncVersion, bizType));
                } else {
                    DDLog.d(TAG, "getAccessInfoInternal get token failed, no result");
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("getAccessInfoInternal get token failed, no result"));
                }
            }

            @Override
            public void onFailure(String code, String error, Throwable throwable) {
                // The error text is kept as the extra of the result as well as its message.
                CallResult result = CallResult.ofCode(code, error);
                result.setExtra(error);
                DDLog.d(TAG, "getAccessInfoInternal exception, " + result.toString());
                ThreadUtils2.callOnMain(callback, result);
            }
        })));
    }

    /**
     * Counted-retry variant. A "408" failure re-enters this method with retryCount - 1. With the
     * retryCount of 1 passed by getAccessInfoByMode there are at most two calls: if the first
     * fails with "408", the second runs with a count of 0 and reports any failure directly.
     */
    private void fetchAccessInfo(final MoziCoreGetAccessInfoModel request, final Callback3<ClientInfo> callback, final int retryCount) {
        if (destroyed) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("conf has been destroyed in getAccessInfoInternal"));
            return;
        }

        MoziCoreAppService coreAppService = BeanContext.get(MoziCoreAppService.class);
        if (coreAppService == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no core app service"));
            return;
        }

        DDLog.d(TAG, "getAccessInfoInternal times = " + retryCount);
        // Only wrapCallback is applied here. The timeout comes from the getRequestBuilder override
        // below instead of wrapWithTimeout.
        coreAppService.getAccessInfo(request, RpcHelper.wrapCallback(new RpcCallback<MoziCoreGetAccessInfoResultModel>() {
            @Override
            public void onResult(MoziCoreGetAccessInfoResultModel result) {
                if (result != null && (StringUtils3.equalsSafe(request.mode, "p2p")
                        || !StringUtils3.isBlank(result.token))) {
                    DDLog.d(TAG, "getAccessInfoInternal get token success");
                    ThreadUtils2.callOnMain(callback,
                            buildAccessInfo(request.mode, result, request.configSyncVersion, bizType));
                } else {
                    DDLog.d(TAG, "getAccessInfoInternal get token failed, no result");
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("getAccessInfoInternal get token failed, no result"));
                }
            }

            @Override
            public void onFailure(String code, String error, Throwable throwable) {
                // retry on request timeout while attempts remain
                if (retryCount > 0 && StringUtils3.equalsSafe(code, "408")) {
                    // The retry reuses the same request object, so the requestId and
                    // configSyncVersion are the same on every attempt.
                    DDLog.b(TAG, "getConfTokenInternal get token timeout, retry");
                    // Re-entry runs the destroyed check again, so a release made while the first
                    // attempt was pending cancels the retry.
                    fetchAccessInfo(request, callback, retryCount - 1);
                } else {
                    CallResult result = CallResult.ofCode(code, error);
                    result.setExtra(error);
                    DDLog.d(TAG, "getAccessInfoInternal exception, " + result.toString());
                    ThreadUtils2.callOnMain(callback, result);
                }
            }

            // Overrides the default builder to apply TIMEOUT_MS to each attempt. A null builder
            // from the superclass is returned unchanged.
            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
                if (builder != null) {
                    builder.timeout(TIMEOUT_MS);
                }
                return builder;
            }
        }));
    }

    /**
     * Returns null for a null reply, or for a blank token outside p2p mode. Otherwise it fills
     * token and properties and builds serverUrl from the static and dynamic config.
     */
    private ClientInfo buildAccessInfo(String mode, MoziCoreGetAccessInfoResultModel value, String localVersion, String bizType) {
        if (value == null) {
            return null;
        }

        // Uses TextUtils.equals for the mode here, whereas the fetch callbacks use
        // StringUtils3.equalsSafe for the same test.
        if (!TextUtils.equals(mode, "p2p") && StringUtils3.isBlank(value.token)) {
            return null;
        }

        ClientInfo info = new ClientInfo();
        info.token = value.token;
        info.properties = value.capabilities;

        // check local version;
        // equal: use local
        // not equal: use remote
        String remoteVersion = value.configSyncVersion;
        String inner;
        String outer;
        // Example: local version "3" and remote "3" reuse the cached static config for bizType.
        // Local "3" and remote "4" take value.staticConfig and save it under bizType with version
        // "4", so the next request sends "4" and can use the cache.
        if (StringUtils3.equalsSafe(localVersion, remoteVersion)) {
            // local
            inner = McsConfigUtils.readStaticConfig(bizType);
            outer = "local";
        } else {
            // remote
            inner = value.staticConfig;
            // The save happens whenever the versions differ, with whatever staticConfig the reply
            // carries.
            McsConfigUtils.saveStaticConfigAndVersion(value.staticConfig, remoteVersion, bizType);
            outer = "remote";
        }
        DDLog.d(TAG, StringUtils3.concat("getAccessInfo ", outer, " version = ", value.configSyncVersion));

        // serverUrl is the result of merging the chosen static config with the reply's
        // dynamicConfig through JsonUtils6.mergeJsonStrings.
        info.serverUrl = JsonUtils6.mergeJsonStrings(inner, value.dynamicConfig);

        // Outside release mode, a non-blank mock_config.json in the app's external "mozirtc" files
        // directory replaces serverUrl wholesale and a short toast is shown. The config version
        // may already have been saved above by then.
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            File mockFile = new File(Doraemon.getContext().getExternalFilesDir("mozirtc"), "mock_config.json");
            String config = IoUtils.readFileToString(mockFile);
            if (!StringUtils3.isBlank(config)) {
                Toast.makeText(Doraemon.getContext(), "Mcs Mock Config", Toast.LENGTH_SHORT).show();
                info.serverUrl = config;
            }
        }

        return info;
    }
}
