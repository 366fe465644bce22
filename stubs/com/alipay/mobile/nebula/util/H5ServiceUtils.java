/*
 * Stand-in for the mPaaS Nebula H5ServiceUtils (outside web container SDK): finds the H5 service.
 */
package com.alipay.mobile.nebula.util;

import com.alipay.mobile.h5container.service.H5Service;

public class H5ServiceUtils {
    public static H5Service getH5Service() {
        return H5Utils.findServiceByInterface(H5Service.class.getName());
    }
}
