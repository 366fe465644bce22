/*
 * Entry of the ads module (the widget entries of the work bench: hidden widgets, entries with no
 * content, widget red-dot flags). The app here holds no ads module: this base is what
 * getInterfaceImpl hands out, and it keeps no state, so widget entries stay as they are.
 */
package com.alibaba.android.dingtalk.ads.base;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;

@RegisterPlugin("module_ads")
public class AdsInterface extends BaseRuntimeInterface {

    public static AdsInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(AdsInterface.class);
    }

    /** Hides or shows the widget entry opened by the mobile url. */
    public void setWidgetHiden(String mobileUrl, boolean hidden) {
    }

    /** Marks the widget entry as having no content (or clears the mark). */
    public void addNoEntryId(String uuid, boolean forceUpdate) {
    }

    /** Sets or clears the flag (red dot) of a widget entry. */
    public void setWidgetFlag(String key, boolean flag) {
    }
}
