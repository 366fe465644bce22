/*
 * Creates, once each, the enabled extensions of the installed bundles whose class is of a given
 * type; the slot containers hand them out.
 */
package com.alibaba.android.dingtalk.extension.slot;

import java.util.ArrayList;
import java.util.List;

import taurus.BundleManager;
import taurus.ExtensionContext;

final class SlotExtensionLoader {

    private SlotExtensionLoader() {
    }

    static <T> List<T> load(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (ExtensionContext bundle : BundleManager.getInstance().getBundleContexts()) {
            for (ExtensionContext.ExtensionInfo info : bundle.getExtensionInfoList()) {
                if (!type.isAssignableFrom(info.getImplClass())
                        || !bundle.isExtensionEnabled(info.getExtensionId())) {
                    continue;
                }
                try {
                    result.add(type.cast(info.getImplClass().getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    // an extension that cannot be created is left out
                }
            }
        }
        return result;
    }
}
