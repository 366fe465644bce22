/*
 * Stand-in for ServiceUtil of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.util;

import com.alipay.mobile.h5container.service.H5Service;

public class ServiceUtil {
    public static H5Service getService(Class<H5Service> type) {
        return null;
    }
}
