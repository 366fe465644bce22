/*
 * Registered as the "h5_login_stub_action" plugin, this extension point reports that no login is
 * needed and supplies no login model, returning false and null.
 */
package taurus;

import com.alibaba.android.dingtalk.openapi.account.extensionpoint.EpH5Login;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("h5_login_stub_action")
public class H5LoginStubAction extends EpH5Login {
    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public H5LoginModel getLoginModel() {
        return null;
    }
}
