/*
 * Turns a JSON command into a module and method call. It reads "method" and "params", lets the
 * host's runtime validate or rewrite the params, then hands the call to the subclass's dispatch.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public abstract class MethodDispatcher<T extends AppInstance> implements JsBridgeHandler {

    @Override
    public Object invoke(String context, String callbackId) {
        JSONObject json = JSON.parseObject(context);
        String method = json.getString("method");
        String param = json.getString("params");
        if (TextUtils.isEmpty(method)) {
            return null;
        }
        // Splitting on a literal dot must give exactly two parts, so "storage.get" passes while
        // "get" or "a.b.c" return null without any callback.
        String[] names = method.split("\\.");
        if (names.length != 2) {
            return null;
        }

        // Validation is skipped when there is no host or runtime. Non-empty params from the
        // validator replace the original ones. An invalid result is sent back through
        // CallbackHelper with the call's callbackId, and nothing is dispatched.
        if (getHost() != null && getHost().getRuntime() != null) {
            ApiValidator.ValidateResult validateResult = getHost().getRuntime().onValidate(getHost().getContext(), getHost().getId(), names[0], names[1], param);
            if (validateResult != null && !TextUtils.isEmpty(validateResult.params)) {
                param = validateResult.params;
            }
            if(validateResult != null && !validateResult.valid){
                CallbackHelper.sendCallback(getHost().getId(), getBridgeName(), callbackId, validateResult.result);
                return null;
            }

        }

        return dispatch(names[0], names[1], param, callbackId);
    }

    protected abstract T getHost();

    protected abstract String getBridgeName();

    public abstract Object dispatch(String module, String method, String params, String callbackId);
}
