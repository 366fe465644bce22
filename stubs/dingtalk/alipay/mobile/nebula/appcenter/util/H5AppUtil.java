/*
 * Stand-in for H5AppUtil of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebula.appcenter.util;

import com.alibaba.fastjson.JSONObject;
import dingtalk.alipay.mobile.nebula.appcenter.model.AppInfo;
import dingtalk.alipay.mobile.nebula.appcenter.model.AppRes;

public class H5AppUtil {
    public static AppInfo toAppInfo(JSONObject json) {
        return null;
    }

    public static void setConfig(JSONObject json, AppRes appRes) {
    }
}
