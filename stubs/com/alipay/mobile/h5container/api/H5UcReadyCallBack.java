/*
 * Stand-in for the mPaaS Nebula H5UcReadyCallBack (outside web container SDK): told whether the UC web kernel is
 * ready.
 */
package com.alipay.mobile.h5container.api;

public interface H5UcReadyCallBack {
    void usIsReady(boolean ready);
}
