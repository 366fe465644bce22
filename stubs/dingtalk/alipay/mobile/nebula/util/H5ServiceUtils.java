/*
 * Stand-in for H5ServiceUtils of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebula.util;

import dingtalk.alipay.mobile.nebula.appcenter.api.H5AppCenterService;

public class H5ServiceUtils {
    public static Object getH5Service() {
        return null;
    }

    public static H5AppCenterService getAppCenterService() {
        return null;
    }
}
