/*
 * Fetches a meeting's room-code and share details from remote services and keeps the first
 * successful answer of each kind for the lifetime of the instance. getRoomCodeInfo goes through
 * the session's media manager and getShareInfo through MoziShareAppService. Both use the local
 * user id as the meeting id, a three-second timeout, and a StatisticHelper record. getRoomCode
 * reuses the room-code cache or the session's conference info before falling back to
 * getRoomCodeInfo. Every answer reaches the caller on the main thread.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRoomCodeInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRoomCodeInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziShareGetShareInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziShareGetShareInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziShareAppService;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Request;

/**
 * 会议分享的相关信息
 */
@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
public class ShareInfoServiceImpl extends BaseService implements ShareInfoService {
    /**
     * Three seconds, applied by overriding getRequestBuilder in both RPC callbacks.
     */
    private static final long TIMEOUT_MILLIS = 3_000;

    private IConfSession confSession;
    /**
     * Filled only after a successful getShareInfo and never cleared, so later calls skip the
     * network entirely.
     */
    private ShareInfo2 shareInfoCache;
    /**
     * Filled only after a successful getRoomCodeInfo and also read by getRoomCode. Failures leave
     * it null, so the next call retries.
     */
    private ShareInfo2 roomCodeInfoCache;

    private void bindSession(IConfSession iConfSession) {
        this.confSession = iConfSession;
    }


    @Override
    public void attach(Context context, IConfSession iConfSession) {
        super.attach(context, iConfSession);
        bindSession(iConfSession);
    }


    @Override
    public void getRoomCodeInfo(final Callback3<ShareInfo2> callback) {
        // A cached result is posted as is, with no expiry check.
        if (roomCodeInfoCache != null) {
            ThreadUtils2.callOnMain(callback, roomCodeInfoCache);
            return;
        }

        CloudCallApi cloudCallApi = confSession.getMediaManager();
        if (cloudCallApi == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }

        MoziQueryRoomCodeInfoModel request = new MoziQueryRoomCodeInfoModel();
        request.conferenceId = confSession.getLocalUserId();

        // The record is created before the call and reported in both outcomes: plain on success,
        // and with the failure result on error.
        final ReportEntry entry = StatisticHelper.getInstance().createRecord(confSession, "app_get_code");
        cloudCallApi.queryRoomCodeInfo(request, new RpcCallback<MoziQueryRoomCodeInfoResultModel>() {
            @Override
            public void onResult(MoziQueryRoomCodeInfoResultModel moziQueryRoomCodeInfoResultModel) {
                StatisticHelper.getInstance().report(entry);

                if (moziQueryRoomCodeInfoResultModel == null) {
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid result"));
                } else {
                    ShareInfo2 shareInfo = new ShareInfo2();

                    shareInfo.roomCode = moziQueryRoomCodeInfoResultModel.roomCode;
                    // The PSTN number lands in roomCodeText. pstnNumbers, link and the schedule
                    // fields stay unset on this path.
                    shareInfo.roomCodeText = moziQueryRoomCodeInfoResultModel.pstnNum;
                    shareInfo.shareMessage = moziQueryRoomCodeInfoResultModel.shareMsg;
                    roomCodeInfoCache = shareInfo;

                    ThreadUtils2.callOnMain(callback, shareInfo);
                }
            }

            @Override
            public void onFailure(String code, String msg, Throwable throwable) {
                StatisticHelper.getInstance().report(entry, CallResult.ofCode(code, msg));
                // The server's own code and message are passed on to the caller instead of a fixed
                // text.
                ThreadUtils2.callOnMain(callback, CallResult.ofMessages(code, msg));
            }

            @Override
            public Request.Builder getRequestBuilder() {
                return super.getRequestBuilder().timeout(TIMEOUT_MILLIS);
            }
        });
    }

    @Override
    public void getShareInfo(final Callback3<ShareInfo2> callback) {
        if (shareInfoCache != null) {
            ThreadUtils2.callOnMain(callback, shareInfoCache);
            return;
        }

        MoziShareAppService shareAppService = ServiceFactory.get(MoziShareAppService.class);
        if (null == shareAppService) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no shareApp service"));
            return;
        }

        MoziShareGetShareInfoModel request = new MoziShareGetShareInfoModel();
        request.source = "0";
        request.id = confSession.getLocalUserId();

        final ReportEntry entry = StatisticHelper.getInstance().createRecord(confSession, "app_get_code_v2");
        shareAppService.getShareInfo(request, new RpcCallback<MoziShareGetShareInfoResultModel>() {
            @Override
            public void onResult(MoziShareGetShareInfoResultModel moziShareGetShareInfoResultModel) {
                StatisticHelper.getInstance().report(entry);

                if (moziShareGetShareInfoResultModel == null) {
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid result"));
                } else {
                    ShareInfo2 shareInfo = new ShareInfo2();

                    shareInfo.roomCode = moziShareGetShareInfoResultModel.roomCode;
                    shareInfo.link = moziShareGetShareInfoResultModel.link;
                    shareInfo.scheduleStartTime = ConvertUtil2.toLong(moziShareGetShareInfoResultModel.scheduleStartTime);
                    shareInfo.scheduleEndTime = ConvertUtil2.toLong(moziShareGetShareInfoResultModel.scheduleEndTime);
                    shareInfo.timeLimit = moziShareGetShareInfoResultModel.timeLimit;

                    // Without commonShareInfo the share message stays null, but the other fields
                    // are still filled and cached.
                    if (moziShareGetShareInfoResultModel.commonShareInfo != null) {
                        shareInfo.shareMessage = moziShareGetShareInfoResultModel.commonShareInfo.shareMsg;
                    }

                    shareInfo.pstnNumbers = moziShareGetShareInfoResultModel.pstnNums;
                    shareInfoCache = shareInfo;

                    ThreadUtils2.callOnMain(callback, shareInfo);
                }
            }

            @Override
            public void onFailure(String code, String msg, Throwable throwable) {
                StatisticHelper.getInstance().report(entry, CallResult.ofCode(code, msg));
                ThreadUtils2.callOnMain(callback, CallResult.ofMessages(code, msg));
            }

            @Override
            public Request.Builder getRequestBuilder() {
                return super.getRequestBuilder().timeout(TIMEOUT_MILLIS);
            }
        });
    }

    @Override
    public ShareInfo2 getCachedShareInfo() {
        return shareInfoCache;
    }

    /**
     * Resolves the code in three steps, stopping at the first non-blank value: the cached
     * room-code info, then getConfInfo().n(), then a fresh getRoomCodeInfo call. For example, with
     * an empty cache but a non-blank n(), no request is made.
     */
    @Override
    public void getRoomCode(final Callback3<String> callback) {
        if (roomCodeInfoCache != null && !StringUtils3.isBlank(roomCodeInfoCache.roomCode)) {
            ThreadUtils2.callOnMain(callback, roomCodeInfoCache.roomCode);
            return;
        }

        if (confSession.getConfInfo() != null && !StringUtils3.isBlank(confSession.getConfInfo().getOwnerId())) {
            ThreadUtils2.callOnMain(callback, confSession.getConfInfo().getOwnerId());
            return;
        }

        getRoomCodeInfo(new Callback3<ShareInfo2>() {
            @Override
            public void onSuccess3(ShareInfo2 shareInfo) {
                // A null ShareInfo2 yields a null code rather than a failure. The value is posted
                // to the main thread again here.
                ThreadUtils2.callOnMain(callback, shareInfo == null ? null : shareInfo.roomCode);
            }

            @Override
            public void onFailure(CallResult result) {
                ThreadUtils2.callOnMain(callback, result);
            }
        });
    }
}
