/*
 * Grants every JSAPI permission request: requestAction ignores the request and immediately calls
 * onPermit on the given context, so no check or prompt happens.
 */
package taurus;

import com.alibaba.lightapp.runtime.ActionContext;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;

public class AllowAllJsapiPermissionManager extends JsapiPermissionManager {

    @Override
    public void requestAction(ActionRequest request, ActionContext actionContext) {
        actionContext.onPermit();
    }



}
