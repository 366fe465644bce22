/*
 * Fetches a recharge token for an app code from CloudCallIService and returns it through a state
 * callback. A lazily created singleton makes the remote call. Its anonymous load callback casts
 * the result to a String on success, forwards failures unchanged, and sets the request timeout.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.teleconf.sdk.idl.service.CloudCallIService;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Request;

/**
 * 充值token
 */
public class RechargeTokenManager implements StringApi {

    private volatile static RechargeTokenManager instance = null;

    private RechargeTokenManager() {

    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static RechargeTokenManager getInstance() {
        if (instance == null) {
            instance = new RechargeTokenManager();
        }
        return instance;
    }

    @Override
    public void fetchString(String appCode, final ConfCallbacks.StateCallback<String> callback) {
        // An empty or null appCode returns at once and the callback is never called; the same
        // holds when no service is available.
        if(TextUtils.isEmpty(appCode)) {
            return;
        }
        CloudCallIService cloudCallIService = ServiceFactory.get(CloudCallIService.class);
        if(cloudCallIService != null) {
            cloudCallIService.createRechargeToken(appCode, new LoadCallback() {
                @Override
                public void onLoadSuccess(Object o) {
                    onRechargeTokenSuccess((String) o);
                }

                public void onRechargeTokenSuccess(String rechargeToken) {
                    // A null callback makes both success and failure no-ops.
                    final ConfCallbacks.StateCallback tmp = callback;
                    if (tmp != null) {
                        tmp.onSuccess(rechargeToken);
                    }
                }

                @Override
                public void onException(String method, String msg, Throwable ex) {
                    final ConfCallbacks.StateCallback tmp = callback;
                    if (tmp != null) {
                        tmp.onFailure(method, msg, ex);
                    }
                }

                @Override
                public Request.Builder getRequestBuilder() {
                    Request.Builder builder = super.getRequestBuilder();
                    if (builder != null) {
                        // Each request is limited to TIMEOUT_MS, which is 3 * 1000 = 3000 ms. A
                        // null builder from the base class is returned as is.
                        builder.timeout(TIMEOUT_MS);
                    }
                    return builder;
                }
            });
        }

    }

    private static final int TIMEOUT_MS = 3 * 1000;
}
