/*
 * Stand-in for H5PresetPkg of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebula.appcenter;

import java.util.Map;

public class H5PresetPkg {
    private Map<String, H5PresetInfo> mPreSetInfo;

    public Map<String, H5PresetInfo> getPreSetInfo() {
        return mPreSetInfo;
    }
}
