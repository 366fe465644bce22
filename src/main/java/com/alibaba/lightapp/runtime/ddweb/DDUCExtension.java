/*
 * The runtime's handle on the kernel extensions of one web view (its UCExtension), handed out by
 * web view wrappers. InjectJSProvider is the runtime's form of the kernel's head-markup provider,
 * so one provider can be given to the kernel directly.
 */
package com.alibaba.lightapp.runtime.ddweb;

import com.uc.webview.export.extension.UCExtension;

public class DDUCExtension {

    /** Gives the markup or script the kernel injects into a page (type: the injection point). */
    public interface InjectJSProvider extends UCExtension.InjectJSProvider {
    }

    private final UCExtension mExtension;

    public DDUCExtension(UCExtension extension) {
        mExtension = extension;
    }

    public UCExtension getUCExtension() {
        return mExtension;
    }
}
