/*
 * Stand-in for the Nebula H5AppUtil (outside web container SDK): compares dotted version strings, as
 * Ariver's AppModel does.
 */
package com.alipay.mobile.nebula.appcenter.util;

import com.alibaba.ariver.resource.api.models.AppModel;

public class H5AppUtil {
    /** Below 0, 0 or above 0 as version a is lower than, equal to or higher than version b. */
    public static int compareVersion(String a, String b) {
        return AppModel.compareVersion(a, b);
    }
}
