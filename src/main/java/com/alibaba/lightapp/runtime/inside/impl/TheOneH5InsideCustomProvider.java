/*
 * Customises the H5 inside container. The activity, transient activity, loading view and app id
 * hooks all return null, the right close button is always shown, and custom config values are read
 * from SwitchManager.
 */
package com.alibaba.lightapp.runtime.inside.impl;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.provider.H5InsideCustomProvider;

public class TheOneH5InsideCustomProvider implements H5InsideCustomProvider {
    private static final String TAG = "TheOneH5InsideCustomProvider";

    /**
     * Passed as SwitchManager's default so that a missing key can be told apart from a real value;
     * getCustomConfig turns it back into null.
     */
    private static final String DEFAULT_VALUE_SWITCH_MANAGER_CONFIG = "DEFAULT_VALUE_SWITCH_MANAGER_CONFIG";

    @Override
    public String matchAppIdCustom(String appId) {
        return null;
    }

    @Override
    public String customH5ActivityName() {
        return null;
    }

    @Override
    public String customH5TransActivityName() {
        return null;
    }

    @Override
    public String customLoadingViewClassName() {
        return null;
    }

    @Override
    public boolean shouldShowRightCloseButtonView(H5Page h5Page) {
        return true;
    }

    @Override
    public String getCustomConfig(String s) {
        String value = SwitchManager.getConfigStr(s, DEFAULT_VALUE_SWITCH_MANAGER_CONFIG);
        // A key with no configured value comes back as the sentinel and is returned as null, so an
        // unset key logs "cloud value:null".
        if (DEFAULT_VALUE_SWITCH_MANAGER_CONFIG.equals(value)) {
            value = null;
        }
        RVLogger.d(TAG, "get customConfig from DT cloud : key: "+s+" cloud value:"+value);
        return value;
    }
}
