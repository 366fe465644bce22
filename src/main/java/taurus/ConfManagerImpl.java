/*
 * Sends conference requests to the remote MoziConfAppService and turns each reply into either a
 * value or a failure for the caller's callback. Covered calls are querying, looking up join info
 * by conference id or room code, joining a scheduled conference, sharing, listing outside members
 * and kicking members. Each method builds a request model, looks up the service (from BeanContext
 * or ServiceFactory) and sends it. Scheduled join and room-code lookup share one pattern: a 55003
 * failure goes to ConfUtils2.startConfWithErrorHandling, whose continue action sends the same
 * request again with overuse forced and the chosen book attributes. terminateConf and leaveConf
 * make no RPC; they act on the engine's current session inside a runnable passed to
 * ConfUtils2.runOnMainThread.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.EngineConfig;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziKickMembersModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziKickMembersResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziScheduleConfModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziScheduleConfResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziShareConfToIMModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUniQueryConfModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUniQueryConfResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.NotInOrgMemberModel;
import com.alibaba.android.mozisdk.mozi.idl.models.NotInOrgMemberResult;
import com.alibaba.android.mozisdk.mozi.idl.models.ReservedConfCalendarListResult;
import com.alibaba.android.mozisdk.mozi.idl.models.ReservedConfCalendarRequestModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.alibaba.android.mozisdk.request.JoinScheduleConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.dingtalk.telebase.models.MoziConfInfoObject;
import com.alibaba.fastjson.JSON;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.selrovel.idl.client.ServiceFactory;

import java.util.List;
import java.util.Map;

public class ConfManagerImpl {
    /**
     * Log tag used by every DDLog call in this class.
     */
    private static final String TAG = "MoziConfMgrImpl";

    /**
     * Returns without ever invoking the callback when the model is null or the service lookup
     * yields null. Otherwise the reply object goes to callback.onSuccess unchanged, with no null
     * or result-code check.
     */
    public static void queryConf(MoziUniQueryConfModel moziUniQueryConf, final ConfCallbacks.StateCallback<MoziUniQueryConfResultModel> callback) {
        if (moziUniQueryConf == null) {
            return;
        }

        MoziConfAppService service = ServiceFactory.get(MoziConfAppService.class);
        if (service != null) {
            service.uniQueryConf(moziUniQueryConf, new RpcCallback<MoziUniQueryConfResultModel>() {
                @Override
                public void onResult(final MoziUniQueryConfResultModel moziUniQueryConfResultModel) {
                    // Both branches check callback for null, so callers may pass null just to fire
                    // the query.
                    if (callback != null) {
                        callback.onSuccess(moziUniQueryConfResultModel);
                    }
                }

                @Override
                public void onFailure(String code, String reason, Throwable e) {
                    if (callback != null) {
                        callback.onFailure(code, reason, e);
                    }
                }
            });
        }
    }

    /**
     * supportMultiCodeCid picks apiVersion 1 or 0. A reply is accepted when it and its code are
     * non-null, and the code is not tested for success. A non-success code is therefore still
     * delivered as a value, with resultCode and resultCause copied onto it for the caller to
     * inspect.
     */
    public static void getConfInfoDetail(final String conferenceId, boolean supportMultiCodeCid, final Callback3<MoziConfInfoObject> callback) {
        DDLog.d(TAG, "getConfInfoDetail:" + conferenceId);
        final MoziConfAppService service = BeanContext.get(MoziConfAppService.class);
        if (service == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }

        MoziGetJoinInfoModel request = new MoziGetJoinInfoModel();
        request.conferenceId = conferenceId;
        request.apiVersion = supportMultiCodeCid ? 1 : 0;
        service.getJoinInfo(request, RpcHelper.wrapCallback(new RpcCallback<MoziGetJoinInfoResultModel>() {
            @Override
            public void onResult(final MoziGetJoinInfoResultModel getJoinInfoResultModel) {
                if (getJoinInfoResultModel != null && getJoinInfoResultModel.code != null) {
                    // Conversion runs before confInfo is checked for null. If it yields null, the
                    // guard below skips the field copy and the callback receives null as its
                    // value, not an error.
                    MoziConfInfoObject confInfo = ConfInfoConverter.fromConfInfo(getJoinInfoResultModel.confInfo);
                    if (getJoinInfoResultModel.confInfo != null) {
                        // The raw service model is cached, not the converted MoziConfInfoObject.
                        ConfUtils2.setCachedConfInfo(getJoinInfoResultModel.confInfo);
                    }

                    if (confInfo != null) {
                        confInfo.resultCode = getJoinInfoResultModel.code;
                        confInfo.resultCause = getJoinInfoResultModel.cause;
                    }
                    ThreadUtils2.callOnMain(callback, confInfo);
                } else {
                    DDLog.c(TAG, "getJoinInfo invalid result");
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("getJoinInfo invalid result"));
                }
            }

            @Override
            public void onFailure(String errorCode, String reason, Throwable throwable) {
                // The server reason is used both as the message and as the extra, so handlers that
                // read only the extra still see it.
                CallResult callResult = CallResult.ofCode(errorCode, reason);
                callResult.setExtra(reason);
                ThreadUtils2.callOnMain(callback, callResult);
            }
        }));
    }

    /**
     * The reply body is ignored; success carries no payload. Failures keep both the code and the
     * reason.
     */
    public static void shareConfToConversation(String conferenceId, String conversationId, final Callback3 callback) {
        DDLog.d(TAG, "shareConfToConversation");
        final MoziConfAppService service = BeanContext.get(MoziConfAppService.class);
        if (service == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }

        MoziShareConfToIMModel request = new MoziShareConfToIMModel();
        request.conferenceId = conferenceId;
        request.conversationId = conversationId;
        service.shareConfToIM(request, new RpcCallback<MoziConfCommonResult>() {
            @Override
            public void onResult(MoziConfCommonResult moziConfCommonResultModel) {
                DDLog.d(TAG, "shareConfToConversation success");
                // Null, cast to Object, is delivered as the success value.
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(String code, String reason, Throwable e) {
                ThreadUtils2.callOnMain(callback, CallResult.ofMessages(code, reason));
            }
        });
    }

    /**
     * Builds the request from plain ids. forceCreateWhenOveruse and bookAttributes keep the
     * request's initial values, so the first attempt is an ordinary join.
     */
    public static void joinScheduledConf(String confId, String calendarId, String recurrenceConfId, Callback3<MoziConfInfoObject> callback) {
        JoinScheduleConfRequest request = new JoinScheduleConfRequest();
        request.confId = confId;
        request.calendarId = calendarId;
        request.recurrenceConfId = recurrenceConfId;

        joinScheduledConf(request, callback);
    }

    /**
     * The request object is kept by the overuse retry and changed in place, so the same instance
     * may be sent several times.
     */
    public static void joinScheduledConf(final JoinScheduleConfRequest request, final Callback3<MoziConfInfoObject> callback) {
        final MoziConfAppService service = BeanContext.get(MoziConfAppService.class);
        if (service == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }

        MoziScheduleConfModel model = new MoziScheduleConfModel();
        model.virtualConferenceId = request.confId;
        //特性灰度打开
        boolean enableLiveConfCreate
                = ConfEngine.getInstance().getEngineConfig().getProperty(EngineConfig.GrayKey.ENABLE_LARGE_CONF_CREATE);
        // The same flag-to-version choice is made in fetchConfInfoByRoomCode, so both join paths
        // ask for the same protocol level.
        model.confProtocolVersion = String.valueOf(enableLiveConfCreate
                ? RecordConstants.LEVEL_DUAL
                : RecordConstants.LEVEL_NONE);
        Long calendarIdLong = null;
        // A calendarId that is not a number, such as "abc" or " 42 ", leaves calendarIdLong null
        // and is only logged. A null calendarId ends up the same way, because Long.valueOf(null)
        // throws NumberFormatException.
        try {
            calendarIdLong = Long.valueOf(request.calendarId);
        } catch (NumberFormatException e) {
            DDLog.d(TAG, StringUtils2.concat("joinScheduledConf: no calendarId. e=[", e.getMessage(), "]"));
        }
        model.calendarId = calendarIdLong;
        model.recurrenceConferenceId = request.recurrenceConfId;
        // On a first call these carry whatever the caller set. After a 55003 retry they hold true
        // and the attributes chosen in the error handler.
        model.overuse = request.forceCreateWhenOveruse;
        model.bookAttributes = request.bookAttributes;
        // The attributes are serialized only when present, so a null map logs as an empty string.
        DDLog.d(TAG, "joinScheduledConf, vcid: " + model.virtualConferenceId + ", attributes: " + (model.bookAttributes != null ? JSON.toJSONString(request.bookAttributes) : ""));
        service.scheduleConf(model, new RpcCallback<MoziScheduleConfResultModel>() {
            @Override
            public void onResult(MoziScheduleConfResultModel result) {
                if (result == null) {
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no result"));
                    return;
                }

                // Success needs both a success code and a non-null confInfo. A success code with a
                // missing confInfo is still reported as a failure carrying that code and cause.
                if (ResponseCodes.isSuccessCode(result.code) && result.confInfo != null) {
                    // The raw model is cached before conversion, so it is stored even if
                    // conversion returns null.
                    ConfUtils2.setCachedConfInfo(result.confInfo);

                    MoziConfInfoObject confInfoObject = ConfInfoConverter.fromConfInfo(result.confInfo);
                    ThreadUtils2.callOnMain(callback, confInfoObject);
                } else {
                    ThreadUtils2.callOnMain(callback, CallResult.ofCode(String.valueOf(result.code), result.cause).setExtra(result.cause));
                }
            }

            @Override
            public void onFailure(final String code, final String reason, Throwable e) {
                // Plain failure delivery, used directly for every code except 55003 and as the
                // fallback inside the overuse handler.
                Runnable continueRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ThreadUtils2.callOnMain(callback, CallResult.ofCode(code, reason).setExtra(reason));
                    }
                };

                // 超额(overuse)时交给错误处理，继续时带上 bookAttributes 强制创建
                if ("55003".equals(code)) {
                    // Passed in three slots of the handler, so every outcome except continuing
                    // ends in this same failure delivery.
                    Runnable normalRunnable = continueRunnable;
                    // Continuing stores the given attributes on the shared request, forces
                    // creation and re-enters joinScheduledConf, which rebuilds the model from
                    // scratch. If the retry fails with 55003 again, the handler is shown again.
                    MapRunnable continueWithParams = new MapRunnable() {
                        @Override
                        public void runWithParams(Map<String, String> params) {
                            request.bookAttributes = params;
                            request.forceCreateWhenOveruse = true;
                            joinScheduledConf(request, callback);
                        }

                        @Override
                        public void run() {
                            // Continuing without parameters passes null, which clears any
                            // bookAttributes left on the request by an earlier retry.
                            runWithParams(null);
                        }
                    };
                    // The foreground activity hosts the handler's prompt. The CallResult mirrors
                    // the one continueRunnable would deliver.
                    ConfUtils2.startConfWithErrorHandling(TeleConfTools.getForegroundActivity(), CallResult.ofCode(code, reason).setExtra(reason),
                            normalRunnable, normalRunnable, normalRunnable, continueWithParams);
                } else {
                    continueRunnable.run();
                }
            }
        });
    }

    /**
     * Sends an empty request model. The result list goes through ReservedConfCalendarMapper, so
     * the callback receives mapped records, not the service models.
     */
    public static void getReservedConfCalendar(final Callback3<List<ReservedConfRecord>> callback) {
        DDLog.d(TAG, "getReservedConfCalendarModel");

        MoziConfAppService appService = BeanContext.get(MoziConfAppService.class);
        if (appService == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }

        final ReservedConfCalendarRequestModel requestModel = new ReservedConfCalendarRequestModel();
        appService.getReservedConfCalendarModel(requestModel, new RpcCallback<ReservedConfCalendarListResult>() {
            @Override
            public void onResult(ReservedConfCalendarListResult resultModel) {
                if (resultModel == null) {
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("getReservedConfCalendarModel resultModel is null"));
                    return;
                }

                // A null list logs a count of 0 and is still passed to the mapper as null.
                DDLog.d(TAG, StringUtils3.concat("rpc getReservedConfCalendarModel success: ", String.valueOf(resultModel.result != null ? resultModel.result.size() : 0)));
                ThreadUtils2.callOnMain(callback, ReservedConfCalendarMapper.fromCalendarModels(resultModel.result));
            }

            @Override
            public void onFailure(String code, String reason, Throwable e) {
                // The failure is built once, so the logged text and the delivered result match.
                CallResult result = CallResult.ofMessages(code, reason);
                DDLog.c(TAG, StringUtils3.concat("getReservedConfCalendarModel failed: ", CallResult.toText(result)));
                ThreadUtils2.callOnMain(callback, result);
            }
        });
    }

    /**
     * Defaults: no overuse, no source and, through the next overload, no book attributes.
     */
    public static void getConfInfoByRoomCode(NameHolder nameHolder, Callback<MoziConfInfoObject> callback) {
        getConfInfoByRoomCode(nameHolder, false, null, callback);
    }

    /**
     * Public entry without attributes. Attributes only enter on the overuse retry inside
     * fetchConfInfoByRoomCode.
     */
    public static void getConfInfoByRoomCode(final NameHolder holder, boolean overuse, final String source, final Callback<MoziConfInfoObject> callback) {
        fetchConfInfoByRoomCode(holder, overuse, source, null, callback);
    }

    /**
     * Unlike the Callback3 methods, failures here go through CallbackUtils.onException with a code
     * string. Locally detected failures use an empty code. A null callback returns before
     * validation, so nothing is sent.
     */
    private static void fetchConfInfoByRoomCode(final NameHolder holder, boolean overuse, final String source
            , final Map<String, String> bookAttributes
            , final Callback<MoziConfInfoObject> callback) {
        DDLog.d(TAG, "getConfInfoWithRoomCode, attributes: " + (bookAttributes != null ? JSON.toJSONString(bookAttributes) : ""));
        if (callback == null) {
            return;
        }

        // An empty or missing room code fails at once with INVALID_PARAM_CODE and no RPC is made.
        if (holder == null || TextUtils.isEmpty(holder.name)) {
            CallbackUtils.onException(callback, ConferenceConstants.INVALID_PARAM_CODE, "invalid params");
            return;
        }

        MoziConfAppService appService = ServiceFactory.get(MoziConfAppService.class);
        if (appService == null) {
            CallbackUtils.onException(callback, "", "no app service");
            return;
        }
        MoziGetJoinInfoModel request = new MoziGetJoinInfoModel();
        request.roomCode = holder.name;
        //特性灰度打开
        boolean enableLiveConfCreate
                = ConfEngine.getInstance().getEngineConfig().getProperty(EngineConfig.GrayKey.ENABLE_LARGE_CONF_CREATE);
        request.confProtocolVersion = String.valueOf(enableLiveConfCreate
                ? RecordConstants.LEVEL_DUAL
                : RecordConstants.LEVEL_NONE);
        // Fixed at 1 here, whereas getConfInfoDetail chooses it from supportMultiCodeCid.
        request.apiVersion = 1;
        request.overuse = overuse;
        request.source = source;
        request.bookAttributes = bookAttributes;
        appService.getJoinInfo(request, RpcHelper.wrapCallback(new RpcCallback<MoziGetJoinInfoResultModel>() {
            @Override
            public void onResult(final MoziGetJoinInfoResultModel getJoinInfoResultModel) {
                // Same validity test as getConfInfoDetail, but here a null conversion is an error
                // rather than a null success value.
                if (getJoinInfoResultModel != null && getJoinInfoResultModel.code != null) {
                    MoziConfInfoObject confInfo = ConfInfoConverter.fromConfInfo(getJoinInfoResultModel.confInfo);
                    if (confInfo == null) {
                        DDLog.c(TAG, "getConfInfoWithRoomCode invalid confInfo");
                        CallbackUtils.onException(callback, "", "getConfInfoWithRoomCode invalid confInfo");
                        return;
                    }

                    // Caching happens only after conversion succeeded, so a rejected reply leaves
                    // the cache unchanged.
                    if (getJoinInfoResultModel.confInfo != null) {
                        ConfUtils2.setCachedConfInfo(getJoinInfoResultModel.confInfo);
                    }

                    confInfo.resultCode = getJoinInfoResultModel.code;
                    confInfo.resultCause = getJoinInfoResultModel.cause;
                    // resultCode may still be a non-success code; the caller receives it as part
                    // of a success.
                    CallbackUtils.onSuccess(callback, confInfo);
                } else {
                    DDLog.c(TAG, "getConfInfoWithRoomCode invalid result");
                    CallbackUtils.onException(callback, "", "getConfInfoWithRoomCode invalid result");
                }
            }

            @Override
            public void onFailure(final String errorCode, String reason, Throwable t) {
                // 超时错误码换成本地化的超时提示
                if (errorCode != null && String.valueOf(50413).equals(errorCode)) {
                    reason = ResourceKt.getString(AppResources4.StringIds.dt_error_lwp_timeout);
                }
                // reason is reassigned above, so it is not effectively final and cannot be
                // captured by the anonymous Runnable. This final copy is captured instead.
                final String errorReason = reason;
                Runnable normalRunnable = new Runnable() {
                    @Override
                    public void run() {
                        CallbackUtils.onException(callback, errorCode, errorReason);
                    }
                };

                // 超额(overuse)时交给错误处理，继续时带上 bookAttributes 强制重新获取
                if ("55003".equals(errorCode)) {
                    // The handler gets this failure delivery for all three non-continue slots.
                    Runnable normalRunnable2 = normalRunnable;
                    // The retry keeps holder, source and callback, forces overuse to true and
                    // passes the chosen attributes, or null when run() is used. A repeated 55003
                    // re-enters the handler.
                    MapRunnable continueWithParams = new MapRunnable() {
                        @Override
                        public void runWithParams(Map<String, String> bookAttributesArg) {
                            fetchConfInfoByRoomCode(holder, true, source, bookAttributesArg, callback);
                        }

                        @Override
                        public void run() {
                            runWithParams(null);
                        }
                    };
                    // This branch is only reached for 55003, so reason here is the server's text,
                    // never the replaced timeout string.
                    ConfUtils2.startConfWithErrorHandling(TeleConfTools.getForegroundActivity(), CallResult.ofCode(errorCode, reason).setExtra(reason),
                            normalRunnable2, normalRunnable2, normalRunnable2, continueWithParams);
                } else {
                    normalRunnable.run();
                }
            }
        }));
    }

    /**
     * outsideMembers is delivered as is and may be null. The log then shows 0, but the callback
     * receives null, not an empty list.
     */
    public static void getNotInOrgMembers(String confId, long orgId, final Callback3<List<MoziConfUserModel>> callback) {
        DDLog.d(TAG, "getNotInOrgMembers");

        MoziConfAppService appService = ServiceFactory.get(MoziConfAppService.class);
        if (appService == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }

        final NotInOrgMemberModel requestModel = new NotInOrgMemberModel();
        requestModel.confId = confId;
        requestModel.orgId = orgId;
        // Failures keep both the code and the reason and are logged through CallResult.toText
        // before delivery.
        appService.getNotInOrgMembers(requestModel, new RpcCallback<NotInOrgMemberResult>() {
            @Override
            public void onResult(NotInOrgMemberResult resultModel) {
                if (resultModel == null) {
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("getNotInOrgMembers resultModel is null"));
                    return;
                }

                DDLog.d(TAG, StringUtils3.concat("rpc getNotInOrgMembers success: ", String.valueOf(resultModel.outsideMembers != null ? resultModel.outsideMembers.size() : 0)));
                ThreadUtils2.callOnMain(callback, resultModel.outsideMembers);
            }

            @Override
            public void onFailure(String code, String reason, Throwable e) {
                CallResult result = CallResult.ofMessages(code, reason);
                DDLog.c(TAG, StringUtils3.concat("getNotInOrgMembers failed: ", CallResult.toText(result)));
                ThreadUtils2.callOnMain(callback, result);
            }
        });
    }

    /**
     * Any non-null reply counts as success. The reply code is parsed only for the log line, and
     * the callback gets null with no payload.
     */
    public static void kickMembers(String conferenceId, List<MoziConfUserModel> kickedUserList, final Callback3<Void> callback) {
        DDLog.d(TAG, "kickMembers");

        MoziConfAppService appService = ServiceFactory.get(MoziConfAppService.class);
        if (appService == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }

        final MoziKickMembersModel requestModel = new MoziKickMembersModel();
        requestModel.conferenceId = conferenceId;
        requestModel.kickedUserList = kickedUserList;
        appService.kickMembers(requestModel, new RpcCallback<MoziKickMembersResultModel>() {
            @Override
            public void onResult(MoziKickMembersResultModel resultModel) {
                // A null reply is the only case reported as failure apart from RPC errors.
                if (resultModel == null) {
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("kickMembers resultModel is null"));
                    return;
                }

                DDLog.d(TAG, StringUtils3.concat("rpc kickMembers success: ", String.valueOf(LongParser.parse(resultModel.code))));
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(String code, String reason, Throwable e) {
                CallResult result = CallResult.ofMessages(code, reason);
                DDLog.c(TAG, StringUtils3.concat("kickMembers failed: ", CallResult.toText(result)));
                ThreadUtils2.callOnMain(callback, result);
            }
        });
    }

    /**
     * Ends the current session only when labelValue.label equals the session's local user id and
     * the session's user is host. The checks run inside the runnable, so they read the session at
     * run time, not at call time. Each failed check only logs and returns, and no caller is
     * notified.
     */
    public static void terminateConf(final LabelValue labelValue) {
        if (labelValue == null || TextUtils.isEmpty(labelValue.label)) {
            DDLog.b(TAG, "terminateConf params null");
            return;
        }
        ConfUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IConfSession session = ConfEngine.getInstance().getCurrentSession();
                if (session == null) {
                    DDLog.b(TAG, "terminateConf runningConfSession null");
                    return;
                }

                // The label is compared with equals on the caller's string, so a session whose
                // local user id is null simply fails this check.
                if (!labelValue.label.equals(session.getLocalUserId())) {
                    DDLog.b(TAG, "terminateConf not running");
                    return;
                }

                if (!ConfUtils2.isSessionHost(session)) {
                    DDLog.b(TAG, "terminateConf not host");
                    return;
                }

                DDLog.b(TAG, "terminateConf runningConfSession");
                session.hangUp();
            }
        });
    }

    /**
     * Uses the same gate as terminateConf, matching token to the current session's local user id,
     * but without the host check. Then it calls startCall on that session. Rejections only log.
     */
    public static void leaveConf(final TokenHolder tokenHolder) {
        if (tokenHolder == null || TextUtils.isEmpty(tokenHolder.token)) {
            DDLog.b(TAG, "leaveConf params null");
            return;
        }

        ConfUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IConfSession session = ConfEngine.getInstance().getCurrentSession();
                if (session == null) {
                    DDLog.b(TAG, "leaveConf runningConfSession null");
                    return;
                }

                // The token was checked non-empty before posting, so equals is called on a
                // non-null string.
                if (!tokenHolder.token.equals(session.getLocalUserId())) {
                    DDLog.b(TAG, "leaveConf not running");
                    return;
                }

                DDLog.b(TAG, "leaveConf runningConfSession");
                session.startCall();
            }
        });
    }


}
