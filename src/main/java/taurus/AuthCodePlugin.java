/*
 * Bridges the H5 "getAuthCode" action to AccountService. The plugin registers the action with the
 * event filter. When the action fires, it requests an auth code asynchronously with the logged-in
 * user's token and answers the bridge context from the callback, with either a result object or an
 * error.
 */
package taurus;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.AuthCode;
import com.alibaba.fastjson.JSONObject;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5SimplePlugin;

public class AuthCodePlugin extends H5SimplePlugin {
    public static final String GET_AUTH_CODE_ACTION = "getAuthCode";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.a(GET_AUTH_CODE_ACTION);
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {
        if (GET_AUTH_CODE_ACTION.equals(event.getAction())) {
            // With no page attached, the event is still consumed, but no result or error is ever
            // sent back.
            if (event.getH5page() == null) {
                return true;
            }
            event.getParam();
            String userToken = LoginManager.getInstance().getUserToken();
            // handleEvent returns before this request completes; the anonymous callback later
            // writes the reply straight to the captured bridge context.
            ServiceLocator2.getService(AccountService.class).requestAuthCode(userToken, new ResultCallback() {
                public void onFailure(Object o) {
                    this.onError((ErrorInfo) o);
                }

                @Override
                public void onSuccess(Object o) {
                    this.onAuthCodeReceived((AuthCode) o);
                }

                public void onError(ErrorInfo error) {
                    // Every failure reaches the page as error code -1 with the service's message
                    // text.
                    context.sendError(-1, error.message);
                }

                public void onAuthCodeReceived(AuthCode authCode) {
                    JSONObject result = new JSONObject();
                    result.put("code", authCode.code);
                    result.put("expiresIn", authCode.expiresIn);
                    // The same code value is written under both "code" and "authCode", so pages
                    // reading either key get it.
                    result.put("authCode", authCode.code);
                    context.sendBridgeResult(result);
                }
            });
            return true;
        }
        // Actions other than getAuthCode are left to the base plugin.
        return super.handleEvent(event, context);
    }
}
