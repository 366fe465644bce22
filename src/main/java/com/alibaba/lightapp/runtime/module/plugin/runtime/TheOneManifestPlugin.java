/*
 * Static slot for the bridge access point extension list; it is stored by reference and the getter
 * returns null until the setter runs.
 */
package com.alibaba.lightapp.runtime.module.plugin.runtime;

import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;

import java.util.List;

public class TheOneManifestPlugin {

    private static List<ExtensionMetaInfo> sBridgeAccessPointExt;

    public static List<ExtensionMetaInfo> getBridgeAccessPointExt() {
        return sBridgeAccessPointExt;
    }

    public static void setBridgeAccessPointExt(List<ExtensionMetaInfo> bridgeAccessPointExt) {
        sBridgeAccessPointExt = bridgeAccessPointExt;
    }
}
