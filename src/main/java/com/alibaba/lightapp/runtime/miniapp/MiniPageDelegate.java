/*
 * A Weex instance that renders a mini-app page: the page registers itself when it is created and
 * unregisters when it is destroyed, so that bridge calls from the instance find the page they
 * belong to through getMiniPage.
 */
package com.alibaba.lightapp.runtime.miniapp;

import dingtalk.alipay.mobile.h5container.api.H5Page;

public interface MiniPageDelegate {
    void registerMiniPage(H5Page page);

    void unregisterMiniPage();

    H5Page getMiniPage();
}
