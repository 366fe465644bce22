/*
 * Stand-in for H5ServiceUtils of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebula.util;

import dingtalk.alipay.mobile.h5container.service.H5Service;
import dingtalk.alipay.mobile.nebula.appcenter.api.H5AppCenterService;

public class H5ServiceUtils {
    /** The container's root service (built in, see MicroApplicationContext). */
    public static H5Service getH5Service() {
        return H5Utils.findServiceByInterface(H5Service.class.getName());
    }

    public static H5AppCenterService getAppCenterService() {
        return null;
    }
}
