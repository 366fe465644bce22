/*
 * Stand-in for the maker's Weex runtime: the base class of native components of a page.
 */
package com.taobao.weex.ui.component;

import com.taobao.weex.WXSDKInstance;

public abstract class WXComponent {

    private WXSDKInstance instance;

    public WXSDKInstance getInstance() {
        return instance;
    }

    public void setInstance(WXSDKInstance instance) {
        this.instance = instance;
    }
}
