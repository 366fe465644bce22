/*
 * Reads the fix_302_gov_http_request_enable switch from the general module of GaeaConfigInterface
 * on every call, defaulting to false.
 */
package taurus;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.Module;

public class Http302FixConfig {
    public static boolean isHttp302FixEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(Module.GENERAL.getValue(), "fix_302_gov_http_request_enable", false);
    }
}
