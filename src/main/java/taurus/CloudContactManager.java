/*
 * Wraps the cloud contact remote service behind UserInfoApi as a lazily created singleton. Each
 * method checks its arguments, looks up CloudContactIService through ServiceFactory and makes one
 * asynchronous call. The call's LoadCallback forwards success to callback.onSuccess, and passes
 * errors to callback.onFailure with the code, message and throwable unchanged. Invalid arguments
 * or a null service end the call silently, so the caller's callback never fires. The two
 * business-number queries are the exception: they report SERVICE_UNAVAILABLE_ERR instead. Some
 * calls override getRequestBuilder to set a timeout in milliseconds; the others keep the builder
 * LoadCallback supplies.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.teleconf.sdk.idl.model.BizCallNumModel;
import com.alibaba.android.teleconf.sdk.idl.model.CloudContactModel;
import com.alibaba.android.teleconf.sdk.idl.model.UserInfoCard;
import com.alibaba.android.teleconf.sdk.idl.service.CloudContactIService;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Request;

import taurus.ConfCallbacks.StateCallback;

/**
 * 云通讯录相关远程调用；
 */
public class CloudContactManager implements UserInfoApi {
    /**
     * Volatile so that under double-checked locking, a thread that reads a non-null reference also
     * sees a fully constructed object.
     */
    private static volatile CloudContactManager instance;

    /**
     * The unsynchronized first check keeps later calls lock-free. The second check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static CloudContactManager getInstance() {
        if (instance == null) {
            synchronized (CloudContactManager.class) {
                if (instance == null) {
                    instance = new CloudContactManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private CloudContactManager() {
    }

    /**
     * 云联系人
     */
    @Override
    public void getCloudContacts(final StateCallback<CloudContactModel> callback) {
        // The service is looked up on every call rather than stored in a field. A null lookup
        // returns without ever invoking callback.
        final CloudContactIService cloudContactIService = ServiceFactory.get(CloudContactIService.class);
        if (cloudContactIService == null) {
            return;
        }
        // Requests the contact set with no version argument, unlike getCloudContact, which passes
        // one to queryContactsByVersion.
        cloudContactIService.queryContacts(new LoadCallback<CloudContactModel>(){
            @Override
            public void onLoadSuccess(CloudContactModel result) {
                deliverResult(result);
            }

            // The null check lets a caller fire the request without supplying a callback.
            private void deliverResult(CloudContactModel result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            // The error code, message and throwable reach the caller unmodified; nothing here
            // retries or logs.
            @Override
            public void onException(String code, String msg, Throwable e) {
                if (callback != null) {
                    callback.onFailure(code, msg, e);
                }
            }

            // Sets a 10000 ms timeout on the base builder. A null builder skips the timeout and is
            // returned as is.
            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
                if (builder != null) {
                    builder.timeout(10000);
                }
                return builder;
            }
        });
    }

    @Override
    public void updateContact(SyncState syncState, final StateCallback<Void> callback) {
        // A null state returns before any service lookup, and the callback is not invoked.
        if (syncState == null) {
            return;
        }
        CloudContactIService cloudContactIService = ServiceFactory.get(CloudContactIService.class);
        if (cloudContactIService == null) {
            return;
        }
        // lastSyncTime is narrowed with an int cast and sent together with needsSync.
        int time = (int) syncState.lastSyncTime;
        boolean needs = syncState.needsSync;
        cloudContactIService.updateStatus(time, needs, new LoadCallback<Void>() {
            @Override
            public void onLoadSuccess(Void result) {
                deliverResult(result);
            }

            private void deliverResult(Void result) {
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
    public void getUserInfoCardByCode(String code, String companyCode,
                                      final StateCallback<UserInfoCard> callback) {
        // TextUtils.isEmpty treats both null and an empty string as empty, so either returns
        // early. companyCode is not checked and reaches the service even when null or empty.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        CloudContactIService cloudContactIService = ServiceFactory.get(CloudContactIService.class);
        if (cloudContactIService == null) {
            return;
        }
        cloudContactIService.getCallerInfoCard(code, companyCode, new LoadCallback<UserInfoCard>(){
            @Override
            public void onLoadSuccess(UserInfoCard result) {
                deliverResult(result);
            }

            private void deliverResult(UserInfoCard result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            // Inside this callback, the parameter code is the error code; it shadows the enclosing
            // method's code argument.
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
                    builder.timeout(10000);
                }
                return builder;
            }
        });
    }

    @Override
    public void getUserInfoCard(Long uid, final StateCallback<UserInfoCard> callback) {
        // Rejects a null, zero or negative uid: 0 or -5 return at once, while a positive id such
        // as 12345 is unboxed and sent.
        if (uid == null || uid <= 0) {
            return;
        }
        CloudContactIService cloudContactIService = ServiceFactory.get(CloudContactIService.class);
        if (cloudContactIService == null) {
            return;
        }
        cloudContactIService.getUserInfoCard(uid, new LoadCallback<UserInfoCard>(){
            @Override
            public void onLoadSuccess(UserInfoCard result) {
                deliverResult(result);
            }

            private void deliverResult(UserInfoCard result) {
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
                    builder.timeout(10000);
                }
                return builder;
            }
        });
    }

    private static final int DEFAULT_TIMEOUT_MS = 10000;

    @Override
    public void getCloudContact(final Long contactTime,
                                final StateCallback<CloudContactModel> callback) {
        // Only null is rejected. Any other value, including 0 or a negative number, goes to
        // queryContactsByVersion.
        if (contactTime == null) {
            return;
        }
        final CloudContactIService cloudContactIService = ServiceFactory.get(CloudContactIService.class);
        if (cloudContactIService == null) {
            return;
        }
        // There is no getRequestBuilder override here, so this request runs with whatever builder
        // and timeout LoadCallback supplies.
        cloudContactIService.queryContactsByVersion(contactTime, new LoadCallback<CloudContactModel>() {
            @Override
            public void onLoadSuccess(CloudContactModel result) {
                deliverResult(result);
            }

            private void deliverResult(CloudContactModel result) {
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

    /**
     * 5000 ms, used by both business-number queries below.
     */
    private static final int SHORT_TIMEOUT_MS = 5000;

    @Override
    public void getBizCallNumbers(final StateCallback<BizCallNumModel> callback) {
        // Unlike the other methods, a missing service is reported to the callback with code
        // SERVICE_UNAVAILABLE_ERR, message "service null" and a null throwable.
        CloudContactIService cloudContactIService = ServiceFactory.get(CloudContactIService.class);
        if (cloudContactIService == null) {
            if (callback != null) {
                callback.onFailure("SERVICE_UNAVAILABLE_ERR", "service null", null);
            }
            return;
        }
        // Calls getPreferBizCallNum. getBizCallNumberStatus below has the same flow and 5000 ms
        // timeout and differs only in calling getAllBizCallNum.
        cloudContactIService.getPreferBizCallNum(new LoadCallback<BizCallNumModel>() {
            @Override
            public void onLoadSuccess(BizCallNumModel result) {
                deliverResult(result);
            }

            private void deliverResult(BizCallNumModel result) {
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

            // A null builder is passed through without a timeout, as in the other overrides.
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
    public void getBizCallNumberStatus(final StateCallback<BizCallNumModel> callback) {
        CloudContactIService cloudContactIService = ServiceFactory.get(CloudContactIService.class);
        if (cloudContactIService == null) {
            if (callback != null) {
                callback.onFailure("SERVICE_UNAVAILABLE_ERR", "service null", null);
            }
            return;
        }
        // The result is delivered as a BizCallNumModel, the same type getBizCallNumbers returns.
        cloudContactIService.getAllBizCallNum(new LoadCallback<BizCallNumModel>() {
            @Override
            public void onLoadSuccess(BizCallNumModel result) {
                deliverResult(result);
            }

            private void deliverResult(BizCallNumModel result) {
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
}
