/*
 * Wraps the call-administration remote services behind CallManageApi as a lazily created
 * singleton. Every method follows one pattern. It validates its arguments, fetches a service from
 * ServiceFactory and makes a single asynchronous call. An anonymous LoadCallback then forwards
 * onLoadSuccess to callback.onSuccess and onException to callback.onFailure unchanged. Invalid
 * arguments or a null service return silently, so the caller hears nothing back. queryConfig is
 * the one method that can answer without the remote service, by delivering a fixed configuration
 * when an offline flag is on. Calls that override getRequestBuilder set their own timeout in
 * milliseconds; the others keep the LoadCallback default.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.ActivityReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.ActivityRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.ActivitySwitchReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.ActivitySwitchRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.AdReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.AdRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallFeedbackInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallFeedbackModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardType;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageModel;
import com.alibaba.android.teleconf.sdk.idl.model.CmNumberModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfigReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfigRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.GraySwitchResult;
import com.alibaba.android.teleconf.sdk.idl.model.QueryShortDialingCodeModel;
import com.alibaba.android.teleconf.sdk.idl.model.QueryShortDialingCodeResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ShowPageReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.ShowPageRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.UserCallNumber;
import com.alibaba.android.teleconf.sdk.idl.model.UserCallOrgResult;
import com.alibaba.android.teleconf.sdk.idl.service.CallAdminIService;
import com.alibaba.android.teleconf.sdk.idl.service.ShortDialingMgrIService;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Request;

import java.util.HashMap;
import java.util.List;

import taurus.ConfCallbacks.StateCallback;

/**
 * 通话管理；
 */
public class CallAdminManager implements CallManageApi {
    /**
     * 10000 ms timeout, used by queryConfig, getCallFeedbackInfo, queryAd, switchActivity and
     * queryShowPage.
     */
    private static final int DEFAULT_TIMEOUT_MS = 10000;

    /**
     * Volatile for safe publication under the double-checked locking in getInstance.
     */
    private static volatile CallAdminManager instance = null;

    /**
     * The simple class name, used as the log tag on the offline config path.
     */
    private static final String TAG = CallAdminManager.class.getSimpleName();

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private CallAdminManager() {
    }

    /**
     * The first check avoids taking the lock once the instance exists. The second check, inside
     * the lock, stops two racing threads from both constructing one.
     */
    public static CallAdminManager getInstance() {
        if (instance == null) {
            synchronized (CallAdminManager.class) {
                if (instance == null) {
                    instance = new CallAdminManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void queryConfig(ConfigReqModel req, final StateCallback<ConfigRspModel> callback) {
        // A null request is dropped before the offline check. So even the static config needs a
        // non-null req, although that path never reads it.
        if (req == null) {
            return;
        }
        // When this flag is on, the service is never looked up and the fixed map below is
        // delivered synchronously on the calling thread.
        if (ConferenceFeatureFlags.isOfflineMode()) {
            TeleConfLogger.info("tele_conf", TAG, "offline getConfig, use static config instead");
            // The map holds integer keys with string values. Its entries are fixed and do not
            // depend on anything in req.
            ConfigRspModel rsp = new ConfigRspModel();
            rsp.configMap = new HashMap<>();
            rsp.configMap.put(1, "1");
            rsp.configMap.put(2, "100");
            rsp.configMap.put(3, "1");
            rsp.configMap.put(4, "0");
            rsp.configMap.put(8, "0");
            rsp.configMap.put(9, "2");
            rsp.configMap.put(10, "1");
            rsp.configMap.put(11, "2");
            rsp.configMap.put(12, "100");
            rsp.configMap.put(16, "0");
            rsp.configMap.put(15, "1");
            // The doubled backslashes are Java string escapes, so the stored pattern text contains
            // single backslashes.
            rsp.configMap.put(22, "(?<=([\\u00A5\\u0024]){2,5})[-.0-9a-zA-Z]{6,50}(?=([\\u00A5\\u0024]){2,5})");
            // Skipping a null callback keeps the offline path consistent with the remote path.
            if(callback != null) {
                callback.onSuccess(rsp);
            }
            // This return keeps the remote request from also running and invoking the callback a
            // second time.
            return;
        }
        // Reached only when the offline flag is off.
        CallAdminIService service = ServiceFactory.get(CallAdminIService.class);
        if (service == null) {
            return;
        }
        service.getConfig(req, new LoadCallback<ConfigRspModel>() {
            @Override
            public void onLoadSuccess(ConfigRspModel result) {
                deliverResult(result);
            }

            // The null check lets callers fire the request without a callback.
            private void deliverResult(ConfigRspModel result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            // The code, message and throwable are passed through unmodified; nothing here retries,
            // logs or falls back to the static config.
            @Override
            public void onException(String code, String msg, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, msg, e);
                }
            }

            // Sets the 10000 ms timeout on the base builder; a null builder is returned without a
            // timeout.
            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
                if (builder != null) {
                    builder.timeout(DEFAULT_TIMEOUT_MS);
                }
                return builder;
            }
        });
    }

    @Override
    public void getCallFeedbackInfo(final StateCallback<CallFeedbackInfoModel> callback) {
        // There is no argument to validate, so a null service is the only silent exit.
        CallAdminIService service = ServiceFactory.get(CallAdminIService.class);
        if (service == null) {
            return;
        }
        service.getCallFeedbackInfo(new LoadCallback<CallFeedbackInfoModel>() {
            @Override
            public void onLoadSuccess(CallFeedbackInfoModel result) {
                deliverResult(result);
            }

            private void deliverResult(CallFeedbackInfoModel result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onException(String code, String msg, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, msg, e);
                }
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
                if (builder != null) {
                    builder.timeout(DEFAULT_TIMEOUT_MS);
                }
                return builder;
            }
        });
    }

    @Override
    public void queryAd(AdReqModel req, final StateCallback<AdRspModel> callback) {
        // A null request returns before the service lookup, so the callback is never invoked.
        if (req == null) {
            return;
        }
        CallAdminIService service = ServiceFactory.get(CallAdminIService.class);
        if (service == null) {
            return;
        }
        // getCallAd receives the request object exactly as the caller built it.
        service.getCallAd(req, new LoadCallback<AdRspModel>() {
            @Override
            public void onLoadSuccess(AdRspModel result) {
                deliverResult(result);
            }

            private void deliverResult(AdRspModel result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onException(String code, String msg, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, msg, e);
                }
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
                if (builder != null) {
                    builder.timeout(DEFAULT_TIMEOUT_MS);
                }
                return builder;
            }
        });
    }

    /**
     * 3000 ms, used by submitCallFeedback and queryActivity.
     */
    private static final int SHORT_TIMEOUT_MS = 3000;

    @Override
    public void submitCallFeedback(CallFeedbackModel request,
                                   final StateCallback<ResultModel> callback) {
        if (request == null) {
            return;
        }
        CallAdminIService service = ServiceFactory.get(CallAdminIService.class);
        if (service == null) {
            return;
        }
        // putCallFeedback sends the feedback model, and the reply comes back as a ResultModel
        // through the same success path.
        service.putCallFeedback(request, new LoadCallback<ResultModel>() {
            @Override
            public void onLoadSuccess(ResultModel result) {
                deliverResult(result);
            }

            private void deliverResult(ResultModel result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onException(String code, String msg, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, msg, e);
                }
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
                if (builder != null) {
                    // Uses the 3000 ms constant, not the 10000 ms default used by the query calls
                    // above.
                    builder.timeout(SHORT_TIMEOUT_MS);
                }
                return builder;
            }
        });
    }

    @Override
    public void queryActivity(ActivityReqModel req, final StateCallback<ActivityRspModel> callback) {
        if (req == null) {
            return;
        }
        CallAdminIService service = ServiceFactory.get(CallAdminIService.class);
        if (service == null) {
            return;
        }
        // queryActivity maps to the remote activityLottery call, with the 3000 ms timeout.
        service.activityLottery(req, new LoadCallback<ActivityRspModel>() {
            @Override
            public void onLoadSuccess(ActivityRspModel result) {
                deliverResult(result);
            }

            private void deliverResult(ActivityRspModel result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onException(String code, String msg, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, msg, e);
                }
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
                if (builder != null) {
                    builder.timeout(SHORT_TIMEOUT_MS);
                }
                return builder;
            }
        });
    }

    @Override
    public void switchActivity(ActivitySwitchReqModel req,
                               final StateCallback<ActivitySwitchRspModel> callback) {
        if (req == null) {
            return;
        }
        CallAdminIService service = ServiceFactory.get(CallAdminIService.class);
        if (service == null) {
            return;
        }
        // switchActivity maps to isActivitySwitchOn, with the 10000 ms timeout.
        service.isActivitySwitchOn(req, new LoadCallback<ActivitySwitchRspModel>() {
            @Override
            public void onLoadSuccess(ActivitySwitchRspModel result) {
                deliverResult(result);
            }

            private void deliverResult(ActivitySwitchRspModel result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onException(String code, String msg, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, msg, e);
                }
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
                if (builder != null) {
                    builder.timeout(DEFAULT_TIMEOUT_MS);
                }
                return builder;
            }
        });
    }

    @Override
    public void queryShowPage(ShowPageReqModel req, final StateCallback<ShowPageRspModel> callback) {
        if (req == null) {
            return;
        }
        CallAdminIService service = ServiceFactory.get(CallAdminIService.class);
        if (service == null) {
            return;
        }
        // Same shape as queryAd but with a ShowPageReqModel; a null request is rejected before the
        // service lookup.
        service.getShowPage(req, new LoadCallback<ShowPageRspModel>() {
            @Override
            public void onLoadSuccess(ShowPageRspModel result) {
                deliverResult(result);
            }

            private void deliverResult(ShowPageRspModel result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onException(String code, String msg, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, msg, e);
                }
            }

            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
                if (builder != null) {
                    builder.timeout(DEFAULT_TIMEOUT_MS);
                }
                return builder;
            }
        });
    }

    @Override
    public void getCallManage(Long version, final StateCallback<CallManageModel> callback) {
        // Only null is rejected; any version value, including 0, is sent as is.
        if (version == null) {
            return;
        }
        CallAdminIService service = ServiceFactory.get(CallAdminIService.class);
        if (service == null) {
            return;
        }
        // There is no getRequestBuilder override, so the LoadCallback default builder and timeout
        // apply. The same holds for the card, user call number, gray switch and cm number calls
        // below.
        service.getCallManageInfo(version, new LoadCallback<CallManageModel>() {
            @Override
            public void onLoadSuccess(CallManageModel result) {
                deliverResult(result);
            }

            private void deliverResult(CallManageModel result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onException(String code, String msg, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, msg, e);
                }
            }
        });
    }

    @Override
    public void queryUserCallOrgByCard(Long selrovelId, CallManageCardType cardType,
                                       final StateCallback<UserCallOrgResult> callback) {
        // Both the id and the card type are required; if either is null, the method returns
        // without a callback.
        if (selrovelId == null || cardType == null) {
            return;
        }
        CallAdminIService service = ServiceFactory.get(CallAdminIService.class);
        if (service == null) {
            return;
        }
        // The card type is sent as the value returned by cardType.valueOf(), not as the object
        // itself.
        service.setUserCallOrg(selrovelId, cardType.valueOf(),
                new LoadCallback<UserCallOrgResult>() {
                    @Override
                    public void onLoadSuccess(UserCallOrgResult result) {
                        deliverResult(result);
                    }

                    private void deliverResult(UserCallOrgResult result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onException(String code, String msg, Throwable e) {
                        if (callback != null) {
                            callback.onFailure(code, msg, e);
                        }
                    }
                });
    }

    @Override
    public void queryUserCallOrg(UserCallNumber req,
                                 final StateCallback<UserCallOrgResult> callback) {
        if (req == null) {
            return;
        }
        CallAdminIService service = ServiceFactory.get(CallAdminIService.class);
        if (service == null) {
            return;
        }
        // Sends the whole UserCallNumber via setUserCallNumber. It gets back a UserCallOrgResult,
        // the same result type as queryUserCallOrgByCard.
        service.setUserCallNumber(req, new LoadCallback<UserCallOrgResult>() {
            @Override
            public void onLoadSuccess(UserCallOrgResult result) {
                deliverResult(result);
            }

            private void deliverResult(UserCallOrgResult result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onException(String code, String msg, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, msg, e);
                }
            }
        });
    }

    @Override
    public void queryGraySwitch(Long uid, List<String> keys,
                                final StateCallback<GraySwitchResult> callback) {
        // A null or empty key list returns early. uid is not checked, so a null uid still reaches
        // getGraySwitch.
        if (keys == null || keys.isEmpty()) {
            return;
        }
        CallAdminIService service = ServiceFactory.get(CallAdminIService.class);
        if (service == null) {
            return;
        }
        // The key list is handed over as the caller's List, so its order and any duplicates reach
        // the service unchanged.
        service.getGraySwitch(uid, keys, new LoadCallback<GraySwitchResult>() {
            @Override
            public void onLoadSuccess(GraySwitchResult result) {
                deliverResult(result);
            }

            private void deliverResult(GraySwitchResult result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onException(String code, String msg, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, msg, e);
                }
            }
        });
    }

    @Override
    public void getCmNumber(final StateCallback<CmNumberModel> callback) {
        // There are no arguments, so the only silent exit is a missing service.
        CallAdminIService service = ServiceFactory.get(CallAdminIService.class);
        if(service == null) {
            return;
        }
        service.getCmNumber(new LoadCallback<CmNumberModel>() {
            @Override
            public void onLoadSuccess(CmNumberModel result) {
                deliverResult(result);
            }

            private void deliverResult(CmNumberModel result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onException(String code, String msg, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, msg, e);
                }
            }
        });
    }

    @Override
    public void queryShortDialingCode(QueryShortDialingCodeModel req,
                                 final StateCallback<QueryShortDialingCodeResultModel> callback) {
        // Unlike every other method here, this uses ShortDialingMgrIService. req is not
        // null-checked, so a null request is still sent to queryShortDialingCodeByCommonOrg.
        ShortDialingMgrIService service = ServiceFactory.get(ShortDialingMgrIService.class);
        if (service == null) {
            return;
        }
        service.queryShortDialingCodeByCommonOrg(req, new LoadCallback<QueryShortDialingCodeResultModel>() {
            @Override
            public void onLoadSuccess(QueryShortDialingCodeResultModel result) {
                deliverResult(result);
            }

            private void deliverResult(QueryShortDialingCodeResultModel result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onException(String code, String msg, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, msg, e);
                }
            }

            // The shortest timeout in this class, 2000 ms, written as a literal rather than one of
            // the constants.
            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
                if (builder != null) {
                    builder.timeout(2000);
                }
                return builder;
            }
        });
    }
}
