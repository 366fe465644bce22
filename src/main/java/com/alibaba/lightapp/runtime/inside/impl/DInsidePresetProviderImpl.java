/*
 * Extends the inherited preset package with two extra mini-program entries, each giving an app id,
 * version and download location. The container then sees them alongside the parent's presets.
 */
package com.alibaba.lightapp.runtime.inside.impl;

import com.alipay.mobile.nebula.appcenter.H5PresetInfo;
import com.alipay.mobile.nebula.appcenter.H5PresetPkg;
import com.alipay.mobile.nebulax.inside.provider.InsidePresetProviderImpl;

import java.util.Map;

public class DInsidePresetProviderImpl extends InsidePresetProviderImpl {
    @Override
    public H5PresetPkg getH5PresetPkg() {
        H5PresetPkg presetPkg = super.getH5PresetPkg();
        // Entries go straight into the map returned by the parent package, and Map.put replaces
        // any entry already held under the same app id.
        Map<String, H5PresetInfo> preSetInfo = presetPkg.getPreSetInfo();
        {
            H5PresetInfo h5PresetInfo = new H5PresetInfo();
            h5PresetInfo.appId = "66666692";
            h5PresetInfo.version = "1.276.2006151546.1";
            h5PresetInfo.downloadUrl = "https://gw.alipayobjects.com/os/nebulamng/AP_66666692-sign/ladoxkvq4q.amr";
            preSetInfo.put(h5PresetInfo.appId, h5PresetInfo);
        }
        {
            H5PresetInfo h5PresetInfo = new H5PresetInfo();
            h5PresetInfo.appId = "68687209";
            // 小程序版本号
            h5PresetInfo.version = "1.280.2109172106.57";
            h5PresetInfo.downloadUrl = "https://mdn.alipayobjects.com/ccdn/uri/file/as/1/68687209/1/mp/0.0.6.1631884016810757";
            preSetInfo.put(h5PresetInfo.appId, h5PresetInfo);
        }
        return presetPkg;
    }
}
