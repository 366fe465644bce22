/*
 * Told when the user switches to another tab of a mini app with tabs, with the page of that tab.
 */
package com.alibaba.lightapp.runtime.miniapp;

import dingtalk.alipay.mobile.h5container.api.H5Page;

public interface MiniTabChangeListener {

    void notifyTabChanged(H5Page activePage);
}
