/*
 * Stand-in for InsidePresetProviderImpl of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebulax.inside.provider;

import com.alipay.mobile.nebula.appcenter.H5PresetPkg;

public class InsidePresetProviderImpl {
    public H5PresetPkg getH5PresetPkg() {
        return null;
    }
}
