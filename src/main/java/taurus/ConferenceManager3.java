/*
 * Runs every conference, call and call-record operation through a single lazily created instance.
 * Each operation becomes one asynchronous request on the ConferenceIService that ServiceFactory
 * hands back, with the caller's callback wrapped in an anonymous LoadCallback. Each wrapper sends
 * failures to onFailure and successes through notifySuccess to onSuccess, and most also cap the
 * request at 10000 or 3000 ms by overriding getRequestBuilder. When the input model is missing or
 * no service is available, nearly every method returns without ever calling back. uploadCallRecord
 * may go through SyncEngine instead, depending on a feature flag. Failed leave, terminate and
 * cancelCall requests hand off to one of three inner retriers, which resend the same request on
 * new threads with growing delays, up to three times.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.teleconf.sdk.idl.model.BizCallCancelModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallNumModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallRecordDetailRequestModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallRecordDetailResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallRecordHeadRequestModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallRecordHeadResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallRecordModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfOperationModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfPullListModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfQuotaInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfStatusModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfVoipCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfVoipCreateResult;
import com.alibaba.android.teleconf.sdk.idl.model.ConferenceModel;
import com.alibaba.android.teleconf.sdk.idl.model.ExtensionNumModel;
import com.alibaba.android.teleconf.sdk.idl.model.GetCallUserDisplayInfoReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.GetCallUserDisplayInfoRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.PhoneNumberModel;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ScoreModel;
import com.alibaba.android.teleconf.sdk.idl.model.SmsModel;
import com.alibaba.android.teleconf.sdk.idl.model.TeleChatModel;
import com.alibaba.android.teleconf.sdk.idl.model.TeleChatResultModel;
import com.alibaba.android.teleconf.sdk.idl.service.ConferenceIService;
import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;
import com.alibaba.wukong.sync.SyncEngine;
import com.alibaba.wukong.sync.SyncRequestHandler;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Request;

public class ConferenceManager3 implements ConferenceService {
    /**
     * Log tag passed to Logger6 when a retry thread is interrupted while it sleeps before
     * resending.
     */
    private static final String _TAG = ConferenceManager3.class.getSimpleName();
    /**
     * Declared volatile so that a thread which sees a non-null value in the unlocked first check
     * of getInstance also sees a fully constructed object, not one still being built by another
     * thread.
     */
    private static volatile ConferenceManager3 _instance;
    /**
     * Passed to Request.Builder.timeout by most wrappers below; it works out to 10 * 1000 = 10000
     * ms.
     */
    private static final int CONF_REQUEST_TIMEOUT = 10 * 1000; // 定义会议请求超时时间为10s
	private static final int SING_REQUEST_TIMEOUT = 1 * 1000;
    /**
     * The 3000 ms cap is used only by queryCallType, getBizCallNum, queryPhoneNumber,
     * createVoipConference and getCallUserDisplayInfo2; every other wrapper that sets a timeout
     * uses the 10000 ms value.
     */
    private static final int SHORT_REQUEST_TIMEOUT_MS = 3 * 1000;

    /**
     * Private, so getInstance is the only way to obtain an instance; the class keeps no
     * per-request state of its own, and each call builds its own callback.
     */
    private ConferenceManager3() {
    }

    /**
     * Uses double-checked locking. The unsynchronized check skips the lock once the instance
     * exists. The second check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static ConferenceManager3 getInstance() {
        if (_instance == null) {
            synchronized (ConferenceManager3.class) {
                if (_instance == null) {
                    _instance = new ConferenceManager3();
                }
            }
        }
        return _instance;
    }

    /**
     * Sends the model through iService.createConference with the 10000 ms cap. A null model or a
     * missing service ends the call with no callback at all, so a caller waiting on the result
     * would wait forever. The ErrorCallback is driven through the same onFailure and onSuccess
     * pair as the other callback types.
     */
    @Override
    public void createConference(ConferenceModel conferenceModel, final ConfCallbacks.ErrorCallback<ConfCreateModel> callback) {
        // The service is looked up on every call rather than kept in a field, so each request uses
        // whatever ServiceFactory returns at that moment.
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (conferenceModel != null && iService != null) {
            iService.createConference(conferenceModel, new LoadCallback<ConfCreateModel>() {
                @Override
                public void onException(String code, String reason, Throwable e) {
                    // The null check lets a caller fire and forget: without a callback the request
                    // is still sent and its result is simply dropped.
                    if (callback != null) {
                        callback.onFailure(code, reason, e);
                    }
                }

                @Override
                public void onLoadSuccess(ConfCreateModel confCreateModel) {
                    // Success goes through notifySuccess so that delivery to the caller lives in
                    // one override per wrapper; the same two-step shape repeats in every method
                    // below.
                    notifySuccess(confCreateModel);
                }

				@Override
                public void notifySuccess(ConfCreateModel response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public Request.Builder getRequestBuilder() {
                    // When the base builder is null it is passed back as null and no timeout is
                    // set; otherwise the same builder comes back with its timeout replaced.
                    Request.Builder builder = super.getRequestBuilder();
					if (builder != null) {
						builder.timeout(CONF_REQUEST_TIMEOUT);
                    }
                    return builder;
                }
            });
        }
    }

    /**
     * Sends the model through iService.addMember and reports the resulting ConfOperationModel. The
     * null-model and missing-service guards and the 10000 ms cap are the same as in
     * createConference.
     */
    @Override
    public void operateConference(ConferenceModel conferenceModel,
								  final ConfCallbacks.StateCallback<ConfOperationModel> callback) {
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (conferenceModel != null && iService != null) {
            iService.addMember(conferenceModel, new LoadCallback<ConfOperationModel>() {
                @Override
                public void onException(String code, String reason, Throwable e) {
                    if (callback != null) {
                        callback.onFailure(code, reason, e);
                    }
                }

				@Override
                public void onLoadSuccess(ConfOperationModel confOperationModel) {
                    notifySuccess(confOperationModel);
                }

				@Override
                public void notifySuccess(ConfOperationModel response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public Request.Builder getRequestBuilder() {
                    Request.Builder builder = super.getRequestBuilder();
					if (builder != null) {
						builder.timeout(CONF_REQUEST_TIMEOUT);
                    }
					return builder;
				}
            });
        }
    }

    /**
     * Sends the model through iService.enterConference, with the same silent early exit on a null
     * model or missing service and the same 10000 ms cap.
     */
    @Override
    public void updateConference(ConferenceModel conferenceModel,
								 final ConfCallbacks.StateCallback<ConfOperationModel> callback) {
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (conferenceModel != null && iService != null) {
            iService.enterConference(conferenceModel, new LoadCallback<ConfOperationModel>() {
                @Override
                public void onException(String code, String reason, Throwable e) {
                    if (callback != null) {
                        callback.onFailure(code, reason, e);
                    }
                }

				@Override
                public void onLoadSuccess(ConfOperationModel confOperationModel) {
                    notifySuccess(confOperationModel);
                }

				@Override
                public void notifySuccess(ConfOperationModel response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public Request.Builder getRequestBuilder() {
                    Request.Builder builder = super.getRequestBuilder();
					if (builder != null) {
						builder.timeout(CONF_REQUEST_TIMEOUT);
                    }
                    return builder;
                }
            });
        }
    }

    /**
     * Passes conversationId on unchecked, so a null or zero id is still sent to
     * pullConferenceStatus. Only a missing service stops the request, and then no callback fires.
     */
    @Override
    public void queryConfStatus(Long conversationId,
								final ConfCallbacks.StateCallback<ConfStatusModel> callback) {
        ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (iService == null) return;
        iService.pullConferenceStatus(conversationId, new LoadCallback<ConfStatusModel>() {
            @Override
            public void onException(String code, String reason, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, reason, e);
                }
            }

			@Override
            public void onLoadSuccess(ConfStatusModel confStatusModel) {
                notifySuccess(confStatusModel);
            }

			@Override
            public void notifySuccess(ConfStatusModel response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
				if (builder != null) {
					builder.timeout(CONF_REQUEST_TIMEOUT);
                }
                return builder;
            }
        });
    }

    /**
     * Sends the model through iService.kickOutMember and reports a ConfOperationModel; the guards
     * and the timeout match the other ConferenceModel operations.
     */
    @Override
    public void lockConference(ConferenceModel conferenceModel,
							   final ConfCallbacks.StateCallback<ConfOperationModel> callback) {
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (conferenceModel != null && iService != null) {
            iService.kickOutMember(conferenceModel, new LoadCallback<ConfOperationModel>() {
                @Override
                public void onException(String code, String reason, Throwable e) {
                    if (callback != null) {
                        callback.onFailure(code, reason, e);
                    }
                }

				@Override
                public void onLoadSuccess(ConfOperationModel confOperationModel) {
                    notifySuccess(confOperationModel);
                }

				@Override
                public void notifySuccess(ConfOperationModel response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public Request.Builder getRequestBuilder() {
                    Request.Builder builder = super.getRequestBuilder();
					if (builder != null) {
						builder.timeout(CONF_REQUEST_TIMEOUT);
                    }
                    return builder;
                }
            });
        }
    }

    /**
     * Requires a positive conferenceId; a model with a null or 0 id returns at once with no
     * callback. The request goes through iService.leaveConference. On failure the caller is told
     * first, and then a LeaveConfRetrier is started with a ConferenceObject built from the same
     * model.
     */
    @Override
    public void muteConference(final ConferenceModel conferenceModel,
							   final ConfCallbacks.StateCallback<ConfOperationModel> callback) {
        if (conferenceModel == null || conferenceModel.conferenceId == null || conferenceModel.conferenceId <= 0) return;
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        // conferenceModel is already known to be non-null here, so only the presence of the
        // service decides whether the request is sent.
        if (conferenceModel != null && iService != null) {
            iService.leaveConference(conferenceModel, new LoadCallback<ConfOperationModel>() {
				@Override
				public void onException(String code, String reason, Throwable e) {
					// The retrier is started only inside this null check, so a call made with a
					// null callback gets no background retries after a failure.
					if (callback != null) {
						callback.onFailure(code, reason, e);

						// A new retrier is built for each failure, so its attempt counter starts
						// at 0 for every failed call, and separate failures never share a retry
						// budget.
						LeaveConfRetrier leaveConfRetrier = new LeaveConfRetrier();
                        ConferenceObject conferenceObject = new ConferenceObject();
						// The model is converted to a ConferenceObject so that the retrier can
						// rebuild the request with toIDLModel on every attempt.
						conferenceObject.fromIDLModel(conferenceModel);
                        leaveConfRetrier.start(conferenceObject);
                    }
                }

				@Override
                public void onLoadSuccess(ConfOperationModel confOperationModel) {
                    notifySuccess(confOperationModel);
                }

				@Override
                public void notifySuccess(ConfOperationModel response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public Request.Builder getRequestBuilder() {
                    Request.Builder builder = super.getRequestBuilder();
					if (builder != null) {
						builder.timeout(CONF_REQUEST_TIMEOUT);
                    }
                    return builder;
                }
            });
        }
    }

    /**
     * Same positive-conferenceId precondition as muteConference, but the request goes through
     * iService.terminateConference, and a failure starts a TerminateConfRetrier instead of a
     * LeaveConfRetrier.
     */
    @Override
    public void unmuteConference(final ConferenceModel conferenceModel,
								 final ConfCallbacks.StateCallback<ConfOperationModel> callback) {
        if (conferenceModel == null || conferenceModel.conferenceId == null || conferenceModel.conferenceId <= 0) return;
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (conferenceModel != null && iService != null) {
            iService.terminateConference(conferenceModel, new LoadCallback<ConfOperationModel>() {
                @Override
                public void onException(String code, String reason, Throwable e) {
                    if (callback != null) {
                        // As in muteConference, retries start only when a callback was supplied,
                        // and only after the caller has already received onFailure.
                        callback.onFailure(code, reason, e);

                        ConferenceObject conferenceObject = new ConferenceObject();
                        conferenceObject.fromIDLModel(conferenceModel);
                        TerminateConfRetrier terminateConfRetrier = new TerminateConfRetrier();
                        terminateConfRetrier.start(conferenceObject);
                    }
                }

				@Override
                public void onLoadSuccess(ConfOperationModel confOperationModel) {
                    notifySuccess(confOperationModel);
                }

				@Override
                public void notifySuccess(ConfOperationModel response) {
					if (callback != null) {
						callback.onSuccess(response);
                    }
                }

                @Override
                public Request.Builder getRequestBuilder() {
                    Request.Builder builder = super.getRequestBuilder();
					if (builder != null) {
						builder.timeout(CONF_REQUEST_TIMEOUT);
                    }
					return builder;
				}
            });
        }
    }

    /**
     * A null request returns with no callback; otherwise the model goes to
     * pullCallRecordHeadModelList with the 10000 ms cap, and the result model reaches the caller
     * unchanged.
     */
    @Override
    public void queryCallRecordHead(CallRecordHeadRequestModel callRecordHeadRequestModel,
									final ConfCallbacks.ResultCallback<CallRecordHeadResultModel> callback) {
        if (callRecordHeadRequestModel == null) return;
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (callRecordHeadRequestModel != null && iService != null) {
            iService.pullCallRecordHeadModelList(callRecordHeadRequestModel, new LoadCallback<CallRecordHeadResultModel>() {
                @Override
                public void onException(String code, String reason, Throwable e) {
                    if (callback != null) {
                        callback.onFailure(code, reason, e);
                    }
                }

				@Override
                public void onLoadSuccess(CallRecordHeadResultModel callRecordHeadResultModel) {
                    notifySuccess(callRecordHeadResultModel);
                }

				@Override
                public void notifySuccess(CallRecordHeadResultModel response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
				}

                @Override
                public Request.Builder getRequestBuilder() {
                    Request.Builder builder = super.getRequestBuilder();
					if (builder != null) {
						builder.timeout(CONF_REQUEST_TIMEOUT);
                    }
                    return builder;
                }
            });
        }
    }

    /**
     * Mirrors queryCallRecordHead for the detail list, sending the request through
     * pullCallRecordDetailModelList with the same null guard and 10000 ms cap.
     */
    @Override
    public void queryCallRecordDetail(CallRecordDetailRequestModel callRecordDetailRequestModel,
									  final ConfCallbacks.ResultCallback<CallRecordDetailResultModel> callback) {
        if (callRecordDetailRequestModel == null) return;
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (callRecordDetailRequestModel != null && iService != null) {
            iService.pullCallRecordDetailModelList(callRecordDetailRequestModel, new LoadCallback<CallRecordDetailResultModel>() {
                @Override
                public void onException(String code, String reason, Throwable e) {
                    if (callback != null) {
                        callback.onFailure(code, reason, e);
                    }
                }

				@Override
                public void onLoadSuccess(CallRecordDetailResultModel callRecordDetailResultModel) {
                    notifySuccess(callRecordDetailResultModel);
                }

				@Override
                public void notifySuccess(CallRecordDetailResultModel response) {
					if (callback != null) {
						callback.onSuccess(response);
                    }
                }

                @Override
                public Request.Builder getRequestBuilder() {
                    Request.Builder builder = super.getRequestBuilder();
					if (builder != null) {
						builder.timeout(CONF_REQUEST_TIMEOUT);
                    }
                    return builder;
                }
            });
        }
    }

    /**
     * Rejects a null or non-positive recordId, for example 0 or -1, without a callback, then sends
     * the id through iService.sendInviteSms. Success hands on a Void, whose only possible value is
     * null.
     */
    @Override
    public void removeConfRecord(Long recordId, final ConfCallbacks.StateCallback<Void> callback) {
        if (recordId == null || recordId <= 0) return;
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (iService == null) return;
        iService.sendInviteSms(recordId, new LoadCallback<Void>() {
            @Override
            public void onException(String code, String reason, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, reason, e);
                }
            }

            @Override
            public void onLoadSuccess(Void aVoid) {
                notifySuccess(aVoid);
            }

            @Override
            public void notifySuccess(Void response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
                if (builder != null) {
                    builder.timeout(CONF_REQUEST_TIMEOUT);
                }
                return builder;
            }
        });
    }

    /**
     * A null score or a missing service ends the call silently; otherwise the model goes to
     * putTeleChatScore, and the caller learns only success or failure.
     */
    @Override
    public void submitScore(final ScoreModel scoreModel, final ConfCallbacks.StateCallback<Void> callback) {
        if (scoreModel == null) return;
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (iService == null) return;
        iService.putTeleChatScore(scoreModel, new LoadCallback<Void>() {
            @Override
            public void onException(String code, String reason, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, reason, e);
                }
            }

            @Override
            public void onLoadSuccess(Void aVoid) {
                notifySuccess(aVoid);
            }

            @Override
            public void notifySuccess(Void response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
				if (builder != null) {
					builder.timeout(CONF_REQUEST_TIMEOUT);
                }
                return builder;
            }
        });
    }

    /**
     * Sends the request through getSupportedCallType with the 3000 ms cap rather than 10000 ms, so
     * a slow reply fails after 3 seconds.
     */
    @Override
    public void queryCallType(CallTypeReqModel callTypeReqModel, final ConfCallbacks.StateCallback<CallTypeRspModel> callback) {
        if (callTypeReqModel == null) return;
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (iService == null) return;
        iService.getSupportedCallType(callTypeReqModel, new LoadCallback<CallTypeRspModel>() {
            @Override
            public void onException(String code, String reason, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, reason, e);
                }
            }

            @Override
            public void onLoadSuccess(CallTypeRspModel callTypeRspModel) {
                notifySuccess(callTypeRspModel);
            }

            @Override
            public void notifySuccess(CallTypeRspModel response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
				if (builder != null) {
					builder.timeout(SHORT_REQUEST_TIMEOUT_MS);
                }
                return builder;
            }
        });
    }

    /**
     * Sends the SmsModel through the service's sendSms with the 10000 ms cap; a null model or
     * missing service gives no callback.
     */
    @Override
    public void sendSms(SmsModel smsModel, final ConfCallbacks.StateCallback<Void> callback) {
        if (smsModel == null) return;
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (iService == null) return;
        iService.sendSms(smsModel, new LoadCallback<Void>() {
            @Override
            public void onException(String code, String reason, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, reason, e);
                }
            }

            @Override
            public void onLoadSuccess(Void aVoid) {
                notifySuccess(aVoid);
            }

            @Override
            public void notifySuccess(Void response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
				if (builder != null) {
					builder.timeout(CONF_REQUEST_TIMEOUT);
                }
                return builder;
            }
        });
    }

    /**
     * Sends the cancel model through iService.cancelBizCall. Unlike fetchTeleChatResult, a failure
     * here only reaches the caller and starts no retrier.
     */
    @Override
    public void cancelBizCall(BizCallCancelModel bizCallCancelModel, final ConfCallbacks.StateCallback<BizCallResultModel> callback) {
        if (bizCallCancelModel == null) return;
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (iService == null) return;
        iService.cancelBizCall(bizCallCancelModel, new LoadCallback<BizCallResultModel>() {
            @Override
            public void onException(String code, String reason, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, reason, e);
                }
            }

			@Override
            public void onLoadSuccess(BizCallResultModel bizCallResultModel) {
				notifySuccess(bizCallResultModel);
            }

			@Override
			public void notifySuccess(BizCallResultModel response) {
                if (callback != null) {
					callback.onSuccess(response);
				}
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
				if (builder != null) {
					builder.timeout(CONF_REQUEST_TIMEOUT);
                }
                return builder;
            }
        });
    }

    /**
     * Sends the create model through iService.createBizCall with the 10000 ms cap, and reports the
     * same BizCallResultModel type that cancelBizCall uses.
     */
    @Override
    public void createBizCall(BizCallCreateModel bizCallCreateModel, final ConfCallbacks.StateCallback<BizCallResultModel> callback) {
        if (bizCallCreateModel == null) return;
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (iService == null) return;
        iService.createBizCall(bizCallCreateModel, new LoadCallback<BizCallResultModel>() {
            @Override
            public void onException(String code, String reason, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, reason, e);
                }
            }

			@Override
            public void onLoadSuccess(BizCallResultModel s) {
				notifySuccess(s);
            }

			@Override
			public void notifySuccess(BizCallResultModel response) {
                if (callback != null) {
					callback.onSuccess(response);
				}
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
				if (builder != null) {
					builder.timeout(CONF_REQUEST_TIMEOUT);
                }
                return builder;
            }
        });
    }

    /**
     * Takes no input and calls getPreferBizCallNum with the 3000 ms cap; only a missing service
     * keeps the request from being sent.
     */
    @Override
    public void getBizCallNum(final ConfCallbacks.StateCallback<BizCallNumModel> callback) {
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (iService == null) return;
        iService.getPreferBizCallNum(new LoadCallback<BizCallNumModel>() {
            @Override
            public void onException(String code, String reason, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, reason, e);
                }
            }

            @Override
            public void onLoadSuccess(BizCallNumModel bizCallNumModel) {
                notifySuccess(bizCallNumModel);
            }

            @Override
            public void notifySuccess(BizCallNumModel response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
				if (builder != null) {
					builder.timeout(SHORT_REQUEST_TIMEOUT_MS);
                }
                return builder;
            }
        });
    }

    /**
     * Calls getAllBizCallNum with the 10000 ms cap. It reports the same BizCallNumModel type as
     * getBizCallNum, but with the longer timeout.
     */
    @Override
    public void listBizCallNums(final ConfCallbacks.StateCallback<BizCallNumModel> callback) {
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (iService == null) return;
        iService.getAllBizCallNum(new LoadCallback<BizCallNumModel>() {
			@Override
            public void onException(String code, String reason, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, reason, e);
                }
            }

			@Override
            public void onLoadSuccess(BizCallNumModel bizCallNumModel) {
                notifySuccess(bizCallNumModel);
            }

			@Override
            public void notifySuccess(BizCallNumModel response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
				if (builder != null) {
					builder.timeout(CONF_REQUEST_TIMEOUT);
                }
                return builder;
            }
        });
    }

    /**
     * A null record returns at once. ConferenceFeatureFlags.isEnableTaurusCode() then picks the
     * path: true sends the record through ServiceFactory with a LoadCallback, false sends it
     * through SyncEngine with a SyncRequestHandler.
     */
    @Override
    public void uploadCallRecord(final CallRecordModel callRecordModel, final ConfCallbacks.StateCallback<ResultModel> callback) {
        if (callRecordModel == null) return;

        if (ConferenceFeatureFlags.isEnableTaurusCode()) {
            final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
            if (iService == null) return;
            // This LoadCallback has no getRequestBuilder override, so the request keeps the base
            // builder's timeout instead of either constant.
            iService.putSysCallRecord(callRecordModel, new LoadCallback<ResultModel>() {
                @Override
                public void onException(String code, String reason, Throwable e) {
                    if (callback != null) {
                        callback.onFailure(code, reason, e);
                    }
                }

                @Override
                public void onLoadSuccess(ResultModel resultModel) {
                    notifySuccess(resultModel);
                }

                @Override
                public void notifySuccess(ResultModel response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }
            });
        } else {
            // The value from SyncEngine.get is cast to the service interface. A null result ends
            // the call without a callback, just as on the other branch.
            final ConferenceIService iService = (ConferenceIService) SyncEngine.get(ConferenceIService.class);
            if (iService == null) return;
            iService.putSysCallRecord(callRecordModel, new SyncRequestHandler<ResultModel>() {
                @Override
                public void a(ResultModel resultModel) {
                    if (callback != null) {
                        callback.onSuccess(resultModel);
                    }
                }

                // Calls super.onException with the code and reason before telling the caller.
                // onFailure gets a null Throwable because this handler receives no exception
                // object.
                public void a(String code, String reason) {
                    super.onException(code, reason);
                    if (callback != null) {
                        callback.onFailure(code, reason, null);
                    }
                }
            });
        }
        return;
    }

    /**
     * recordId is passed on unchecked to getDirectCallPhoneNumber, with the 3000 ms cap; only a
     * missing service stops the request.
     */
    @Override
    public void queryPhoneNumber(Long recordId, final ConfCallbacks.StateCallback<PhoneNumberModel> callback) {
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (iService == null) return;
        iService.getDirectCallPhoneNumber(recordId, new LoadCallback<PhoneNumberModel>() {
            @Override
            public void onException(String code, String reason, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, reason, e);
                }
            }

            @Override
            public void onLoadSuccess(PhoneNumberModel phoneNumberModel) {
                notifySuccess(phoneNumberModel);
            }

            @Override
            public void notifySuccess(PhoneNumberModel response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
				if (builder != null) {
					builder.timeout(SHORT_REQUEST_TIMEOUT_MS);
                }
                return builder;
            }
        });
    }

    /**
     * A null or non-positive conversationId returns silently. No getRequestBuilder override is
     * given here, so the base builder's timeout applies.
     */
    @Override
    public void queryConfQuota(Long conversationId, final ConfCallbacks.StateCallback<ConfQuotaInfoModel> callback) {
        if (conversationId == null || conversationId <= 0) return;
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (iService == null) return;
        iService.getConfQuotaInfo(conversationId, new LoadCallback<ConfQuotaInfoModel>() {
            @Override
            public void onException(String code, String reason, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, reason, e);
                }
            }

			@Override
            public void onLoadSuccess(ConfQuotaInfoModel confQuotaInfoModel) {
                notifySuccess(confQuotaInfoModel);
            }

			@Override
            public void notifySuccess(ConfQuotaInfoModel response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * A null model or missing service returns silently; otherwise createVoipConference is sent
     * with the 3000 ms cap.
     */
    @Override
    public void createVoipConference(ConfVoipCreateModel confVoipCreateModel, final ConfCallbacks.StateCallback<ConfVoipCreateResult> callback) {
        if (confVoipCreateModel == null) return;
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (iService == null) return;
        iService.createVoipConference(confVoipCreateModel, new LoadCallback<ConfVoipCreateResult>() {
            @Override
            public void onException(String code, String reason, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, reason, e);
                }
            }

			@Override
            public void onLoadSuccess(ConfVoipCreateResult confVoipCreateResult) {
                notifySuccess(confVoipCreateResult);
            }

			@Override
            public void notifySuccess(ConfVoipCreateResult response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
				if (builder != null) {
					builder.timeout(SHORT_REQUEST_TIMEOUT_MS);
                }
                return builder;
            }
        });
    }

    /**
     * callback must not be null, because every path calls it without a check. A null or
     * non-positive orgId, or a missing service, is answered at once with onSuccess(null) before
     * any request, so a null result can mean that nothing was sent. fromTeamId is passed on as
     * given.
     */
    @Override
    public void queryExtensionNum(Long orgId, String fromTeamId, final ConfCallbacks.StateCallback<ExtensionNumModel> callback) {
        if (orgId == null || orgId <= 0) {
            callback.onSuccess(null);
            return;
        }
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (iService == null) {
            callback.onSuccess(null);
            return;
        }
        // No timeout override here, so getExtensionCallNum runs under the base builder's setting.
        iService.getExtensionCallNum(orgId, fromTeamId, new LoadCallback<ExtensionNumModel>() {
            @Override
            public void onException(String code, String reason, Throwable e) {
                callback.onFailure(code, reason, e);
            }

			@Override
            public void onLoadSuccess(ExtensionNumModel extensionNumModel) {
                notifySuccess(extensionNumModel);
            }

			@Override
            public void notifySuccess(ExtensionNumModel response) {
                callback.onSuccess(response);
            }
        });
    }

    /**
     * Sends reqModel as given through getCallUserDisplayInfo with the 3000 ms cap, and hands the
     * response model to the caller unchanged.
     */
    @Override
    public void getCallUserDisplayInfo2(GetCallUserDisplayInfoReqModel reqModel,
										final ConfCallbacks.StateCallback<GetCallUserDisplayInfoRspModel> callback) {
        ConferenceIService conferenceIService = ServiceFactory.get(ConferenceIService.class);
        if (conferenceIService == null) return;
        conferenceIService.getCallUserDisplayInfo(reqModel, new LoadCallback<GetCallUserDisplayInfoRspModel>() {
            @Override
            public void onException(String code, String reason, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, reason, e);
                }
            }

            @Override
            public void onLoadSuccess(GetCallUserDisplayInfoRspModel getCallUserDisplayInfoRspModel) {
                notifySuccess(getCallUserDisplayInfoRspModel);
            }

            @Override
            public void notifySuccess(GetCallUserDisplayInfoRspModel result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public Request.Builder getRequestBuilder() {

                Request.Builder requestBuilder = super.getRequestBuilder();
				if (requestBuilder != null) {
					requestBuilder.timeout(SHORT_REQUEST_TIMEOUT_MS);
                }

                return requestBuilder;

            }
        });
    }

    /**
     * 获取会议成员列表数据
     */
    @Override
    public void pullConferenceList(ConferenceModel conferenceModel, final ConfCallbacks.DataCallback<ConfPullListModel> callback) {
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (conferenceModel != null && iService != null) {
            // The member list comes from iService.pullMembers under the 10000 ms cap; with a null
            // model or no service nothing is sent and the callback stays silent.
            iService.pullMembers(conferenceModel, new LoadCallback<ConfPullListModel>() {
                @Override
                public void onException(String code, String reason, Throwable e) {
                    if (callback != null) {
                        callback.onFailure(code, reason, e);
                    }
                }

                @Override
                public void onLoadSuccess(ConfPullListModel confPullListModel) {
                    notifySuccess(confPullListModel);
                }

				@Override
                public void notifySuccess(ConfPullListModel response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public Request.Builder getRequestBuilder() {
                    Request.Builder builder = super.getRequestBuilder();
					if (builder != null) {
						builder.timeout(CONF_REQUEST_TIMEOUT);
                    }
                    return builder;
                }
            });
        }
    }

    /**
     * Sends the model through iService.pullConference. Inside the wrapper, the success parameter
     * shadows the outer conferenceModel, so notifySuccess receives the server's model, not the
     * caller's.
     */
    @Override
    public void pullConference(ConferenceModel conferenceModel, final ConfCallbacks.DataCallback<ConferenceModel> callback) {
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (conferenceModel != null && iService != null) {
            iService.pullConference(conferenceModel, new LoadCallback<ConferenceModel>() {

                @Override
                public void onException(String code, String reason, Throwable e) {
                    if (callback != null) {
                        callback.onFailure(code, reason, e);
                    }
                }

                @Override
                public void onLoadSuccess(ConferenceModel conferenceModel) {
                    notifySuccess(conferenceModel);
                }

				@Override
                public void notifySuccess(ConferenceModel response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public Request.Builder getRequestBuilder() {
                    Request.Builder builder = super.getRequestBuilder();
					if (builder != null) {
						builder.timeout(CONF_REQUEST_TIMEOUT);
                    }
                    return builder;
                }
            });
        }
    }

    /**
     * Sends the model through iService.muteMember and reports a ConfOperationModel, with the
     * shared guards and the 10000 ms cap.
     */
    @Override
    public void endConference(ConferenceModel conferenceModel,
							  final ConfCallbacks.StateCallback<ConfOperationModel> callback) {
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (conferenceModel != null && iService != null) {
            iService.muteMember(conferenceModel, new LoadCallback<ConfOperationModel>() {

                @Override
                public void onException(String code, String reason, Throwable e) {
                    if (callback != null) {
                        callback.onFailure(code, reason, e);
                    }
                }

                @Override
                public void onLoadSuccess(ConfOperationModel confOperationModel) {
                    notifySuccess(confOperationModel);
                }

				@Override
                public void notifySuccess(ConfOperationModel response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public Request.Builder getRequestBuilder() {
                    Request.Builder builder = super.getRequestBuilder();
					if (builder != null) {
						builder.timeout(CONF_REQUEST_TIMEOUT);
                    }
                    return builder;
                }
            });
        }
    }

    /**
     * Sends the model through iService.unMuteMember, using the same guards and timeout as
     * endConference.
     */
    @Override
    public void startConference(ConferenceModel conferenceModel,
								final ConfCallbacks.StateCallback<ConfOperationModel> callback) {
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (conferenceModel != null && iService != null) {
            iService.unMuteMember(conferenceModel, new LoadCallback<ConfOperationModel>() {

                @Override
                public void onException(String code, String reason, Throwable e) {
                    if (callback != null) {
                        callback.onFailure(code, reason, e);
                    }
                }

                @Override
                public void onLoadSuccess(ConfOperationModel confOperationModel) {
                    notifySuccess(confOperationModel);
                }

                @Override
                public void notifySuccess(ConfOperationModel response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public Request.Builder getRequestBuilder() {
                    Request.Builder builder = super.getRequestBuilder();
					if (builder != null) {
						builder.timeout(CONF_REQUEST_TIMEOUT);
                    }
                    return builder;
                }
            });
        }
    }

    /**
     * Sends the model through iService.muteAll; a null model or missing service gives no callback.
     */
    @Override
    public void inviteConferenceMember(ConferenceModel conferenceModel,
									   final ConfCallbacks.StateCallback<ConfOperationModel> callback) {
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (conferenceModel != null && iService != null) {
            iService.muteAll(conferenceModel, new LoadCallback<ConfOperationModel>() {

                @Override
                public void onException(String code, String reason, Throwable e) {
                    if (callback != null) {
                        callback.onFailure(code, reason, e);
                    }
                }

                @Override
                public void onLoadSuccess(ConfOperationModel confOperationModel) {
                    notifySuccess(confOperationModel);
                }

                @Override
                public void notifySuccess(ConfOperationModel response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public Request.Builder getRequestBuilder() {
                    Request.Builder builder = super.getRequestBuilder();
					if (builder != null) {
						builder.timeout(CONF_REQUEST_TIMEOUT);
                    }
                    return builder;
                }
            });
        }
    }

    /**
     * Sends the model through iService.unMuteAll, with the same guards and 10000 ms cap as the
     * other ConferenceModel operations.
     */
    @Override
    public void removeConferenceMember(ConferenceModel conferenceModel,
									   final ConfCallbacks.StateCallback<ConfOperationModel> callback) {
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (conferenceModel != null && iService != null) {
            iService.unMuteAll(conferenceModel, new LoadCallback<ConfOperationModel>() {

                @Override
                public void onException(String code, String reason, Throwable e) {
                    if (callback != null) {
                        callback.onFailure(code, reason, e);
                    }
                }

                @Override
                public void onLoadSuccess(ConfOperationModel confOperationModel) {
                    notifySuccess(confOperationModel);
                }

                @Override
                public void notifySuccess(ConfOperationModel response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public Request.Builder getRequestBuilder() {
                    Request.Builder builder = super.getRequestBuilder();
					if (builder != null) {
						builder.timeout(CONF_REQUEST_TIMEOUT);
                    }
                    return builder;
                }
            });
        }
    }

    /**
     * A null TeleChatModel returns at once; otherwise iService.createCall is sent with the 10000
     * ms cap and an ItemCallback receives the TeleChatResultModel.
     */
    @Override
    public void sendTeleChat(TeleChatModel teleChatModel,
							 final ConfCallbacks.ItemCallback<TeleChatResultModel> callback) {
        if (teleChatModel == null) return;
        final ConferenceIService iService = ServiceFactory.get(ConferenceIService.class);
        if (teleChatModel != null && iService != null) {
            iService.createCall(teleChatModel, new LoadCallback<TeleChatResultModel>() {

                @Override
                public void onException(String code, String reason, Throwable e) {
                    if (callback != null) {
                        callback.onFailure(code, reason, e);
                    }
                }

                @Override
                public void onLoadSuccess(TeleChatResultModel teleChatResultModel) {
                    notifySuccess(teleChatResultModel);
                }

                @Override
                public void notifySuccess(TeleChatResultModel response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public Request.Builder getRequestBuilder() {
                    Request.Builder builder = super.getRequestBuilder();
					if (builder != null) {
						builder.timeout(CONF_REQUEST_TIMEOUT);
                    }
                    return builder;
                }
            });
        }
    }

    /**
     * Returns early only when both ids are empty; one non-empty id is enough. For example, an
     * empty mainCallId with a non-empty subCallId still sends iService.cancelCall, with both ids
     * passed on as given.
     */
    @Override
    public void fetchTeleChatResult(final String mainCallId, final String subCallId,
									final ConfCallbacks.ValueCallback2<TeleChatResultModel> callback) {
        // TextUtils.isEmpty treats null and zero length alike, so a null id counts as empty here.
        if (TextUtils.isEmpty(mainCallId)) {
            if (TextUtils.isEmpty(subCallId)) {
                return;
            }
        }

        ConferenceIService conferenceIService = ServiceFactory.get(ConferenceIService.class);
        if (conferenceIService == null) return;
        conferenceIService.cancelCall(mainCallId, subCallId, new LoadCallback<TeleChatResultModel>() {

            @Override
            public void onException(String code, String reason, Throwable e) {
                if (callback != null) {
					callback.onFailure(code, reason, e);
                }
                // Unlike muteConference and unmuteConference, this retrier starts whether or not a
                // callback was supplied, always after onFailure has been delivered.
                CancelCallRetrier retrier = new CancelCallRetrier();
                retrier.scheduleCancel(mainCallId, subCallId);
            }

			@Override
            public void onLoadSuccess(TeleChatResultModel teleChatResultModel) {
                notifySuccess(teleChatResultModel);
            }

			@Override
            public void notifySuccess(TeleChatResultModel response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
				if (builder != null) {
					builder.timeout(CONF_REQUEST_TIMEOUT);
                }
                return builder;
            }
        });
    }

    // 取消呼叫失败后在后台线程中重试，每次等待时间递增，最多 MAX_RETRIES 次
    class CancelCallRetrier {
        /**
         * Counts scheduled attempts, not failures. It is raised just before each thread starts, so
         * the running threads read 1, 2 and 3 in turn.
         */
        private int attempt = 0;
	/**
	 * The two ids are kept as fields so that every retry thread resends exactly the pair given to
	 * scheduleCancel.
	 */
	String mainCallId;
	String subCallId;
	/**
	 * With a limit of 3 and a counter starting at 0, one failed cancelCall leads to at most three
	 * more requests: the first about 1 s after the failure, then about 2 s and 3 s after each
	 * later failure.
	 */
	private static final int MAX_RETRIES = 3;

	/**
	 * Private, but still reachable from the enclosing class, since Java lets an outer class use
	 * the private members of its nested classes.
	 */
	private CancelCallRetrier() {
	}

	/**
	 * Stores the ids and schedules the first retry. attempt is never reset, so calling this twice
	 * on one instance shares the same three-attempt budget.
	 */
	public void scheduleCancel(String mainCallId, String subCallId) {
		this.mainCallId = mainCallId;
		this.subCallId = subCallId;
	    retryIfAllowed();
	}

	/**
	 * Entry point for both the first retry and every failed retry. Once attempt reaches
	 * MAX_RETRIES it does nothing, and the chain ends without any report.
	 */
	private void retryIfAllowed() {
	    if (attempt < MAX_RETRIES) {
		scheduleAttempt();
	    }
	}

	private void scheduleAttempt() {
	    // Same both-empty guard as fetchTeleChatResult; a retrier given two empty ids schedules
	    // nothing and leaves attempt at 0.
	    if (TextUtils.isEmpty(mainCallId)) {
		if (TextUtils.isEmpty(subCallId)) {
		    return;
		}
            }

		// Each attempt gets a new thread, so the sleep never blocks the thread that delivered the
		// failure callback.
		Thread retryThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The delay reads attempt when the thread runs, which is after the increment
					// below. For example, the first retry sleeps 1 * 1000 = 1000 ms and the third
					// sleeps 3000 ms.
					Thread.sleep(attempt *1000);
					// The service is looked up again on every attempt, not carried over from
					// fetchTeleChatResult.
					ConferenceIService conferenceIService =
	                                    ServiceFactory.get(ConferenceIService.class);
					if (conferenceIService == null) {
						retryIfAllowed();
						return;
					}

					conferenceIService.cancelCall(mainCallId, subCallId,
						new LoadCallback<TeleChatResultModel>() {

					    @Override
					    public void onException(String code, String reason, Throwable e) {
						// A failed retry schedules the next one from inside its own failure
						// callback; this recursion is what chains the attempts together.
						retryIfAllowed();
					    }

					    @Override
					    public void onLoadSuccess(TeleChatResultModel teleChatResultModel) {
						// Success ends the chain, because notifySuccess is empty and nothing calls
						// retryIfAllowed. The original caller never hears that a retry worked.
						notifySuccess(teleChatResultModel);
					    }

					    @Override
					    public void notifySuccess(TeleChatResultModel response) {

					    }
					});
				    } catch (InterruptedException e) {
						// An interrupted sleep is logged and that attempt is dropped, and no
						// further retry is scheduled from this thread.
						Logger6.logException(_TAG, e);
				    }
				}
			});
			// Incremented before start(), and Thread.start makes this write visible to the new
			// thread, so the thread never reads the old count.
			attempt++;
			retryThread.start();
	    }
	}

	// 退出会议失败后在后台线程中重试，每次等待时间递增，最多 MAX_RETRIES 次
	class LeaveConfRetrier {
        /**
         * Starts at 0 for each new retrier, which is why muteConference builds a fresh instance on
         * every failure.
         */
        private int attempt = 0;
	/**
	 * Holds the conference to leave. Each attempt rebuilds the request model from it with
	 * toIDLModel, rather than reusing one model across attempts.
	 */
	ConferenceObject conferenceObject = null;
	/**
	 * Same budget as the cancel retrier: three more leaveConference requests at most, delayed
	 * about 1 s, 2 s and 3 s.
	 */
	private static final int MAX_RETRIES = 3;

	private LeaveConfRetrier() {
	}

	/**
	 * A null object is ignored and schedules nothing. Otherwise the object is stored and the first
	 * retry scheduled, and attempt is not reset between calls.
	 */
	public void start(ConferenceObject conferenceObject) {
	    if (conferenceObject == null) return;
	    this.conferenceObject = conferenceObject;
	    retryIfAllowed();
	}

	/**
	 * Called first by start and then by each failed attempt; it stops scheduling once three
	 * attempts have been made.
	 */
	private void retryIfAllowed() {
	    if (attempt < MAX_RETRIES) {
		scheduleAttempt();
	    }
	}

	private void scheduleAttempt() {
	    // Repeats the null guard, so scheduling never reaches toIDLModel without a stored object.
	    if (conferenceObject == null) return;

	    // Each attempt runs on its own new thread, so the growing sleep never holds up the thread
	    // that reported the failure.
	    Thread retryThread = new Thread(new Runnable() {
		@Override
		public void run() {
		    try {
			// Sleeps attempt * 1000 ms, reading the already-raised count, so the waits run 1000,
			// 2000 and 3000 ms.
			Thread.sleep(attempt *1000);
			ConferenceIService conferenceIService =
				ServiceFactory.get(ConferenceIService.class);

			// Sends leaveConference with a model freshly rebuilt from conferenceObject on each
			// attempt.
			conferenceIService.leaveConference(conferenceObject.toIDLModel(),
				new LoadCallback<ConfOperationModel>() {
			    @Override
			    public void onException(String code, String reason, Throwable e) {
				// Failure re-enters retryIfAllowed, which schedules the next thread or, once the
				// limit is reached, stops.
				retryIfAllowed();
			    }

			    @Override
			    public void onLoadSuccess(ConfOperationModel confOperationModel) {
				// A successful leave stops the chain; the empty notifySuccess means nothing is
				// reported back to muteConference's caller.
				notifySuccess(confOperationModel);
			    }

			    @Override
			    public void notifySuccess(ConfOperationModel response) {

			    }
			});
		    } catch (InterruptedException e) {
					// An interrupted sleep is logged and ends this retrier's chain, because
					// nothing schedules another attempt.
					Logger6.logException(_TAG, e);
		    }
		}
	    });
	    // Raised before start() so that the sleeping thread computes its delay from the new count.
	    attempt++;
	    retryThread.start();
    }
    }

    // 结束会议失败后在后台线程中重试，每次等待时间递增，最多 MAX_RETRIES 次
    class TerminateConfRetrier {
        /**
         * Per-instance counter; unmuteConference creates a new retrier for each failure, so every
         * failed terminate gets its own three attempts.
         */
        private int attempt = 0;
        /**
         * The conference to terminate; toIDLModel turns it back into a request model on every
         * attempt.
         */
        ConferenceObject conferenceObject = null;
        /**
         * Caps the chain at three terminateConference requests after the original failure, with
         * delays of about 1 s, 2 s and 3 s.
         */
        private static final int MAX_RETRIES = 3;

        private TerminateConfRetrier() {
        }

        /**
         * Ignores a null object; otherwise stores it and schedules the first retry without
         * resetting attempt.
         */
        public void start(ConferenceObject conferenceObject) {
            if (conferenceObject == null) return;
            this.conferenceObject = conferenceObject;
            retryIfAllowed();
        }

        /**
         * Shared by start and the failure callback below; once attempt equals MAX_RETRIES the
         * chain ends without notice.
         */
        private void retryIfAllowed() {
            if (attempt < MAX_RETRIES) {
                scheduleAttempt();
            }
        }

        /**
         * The null guard keeps a retrier that was never started with an object from scheduling a
         * thread.
         */
        private void scheduleAttempt() {
            if (conferenceObject == null) return;

            Thread retryThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The sleep grows with attempt, which has already been raised by the time
                        // this thread runs: 1000 ms first, then 2000 and 3000 ms.
                        Thread.sleep(attempt *1000);
                        ConferenceIService conferenceIService =
                                ServiceFactory.get(ConferenceIService.class);

                        // Resends terminateConference with a model rebuilt from conferenceObject,
                        // and looks the service up afresh each time.
                        conferenceIService.terminateConference(conferenceObject.toIDLModel(),
                                new LoadCallback<ConfOperationModel>() {
                                    @Override
                                    public void onException(String code, String reason, Throwable e) {
                                        // Each failed terminate schedules the next attempt from
                                        // its own callback, until the budget is spent.
                                        retryIfAllowed();
                                    }

                                    @Override
                                    public void onLoadSuccess(ConfOperationModel confOperationModel) {
                                        // Success ends retrying; notifySuccess is empty, so the
                                        // outcome of a retry never reaches the original caller.
                                        notifySuccess(confOperationModel);
                                    }

                                    @Override
                                    public void notifySuccess(ConfOperationModel response) {

                                    }
                                });
                    } catch (InterruptedException e) {
                        // Logs an interrupted sleep; the attempt is abandoned and no further retry
                        // follows.
                        Logger6.logException(_TAG, e);
                    }
                }
            });
            // Counted before the thread starts, so three threads have been started by the time
            // retryIfAllowed stops the chain.
            attempt++;
            retryThread.start();
        }
    }
}
