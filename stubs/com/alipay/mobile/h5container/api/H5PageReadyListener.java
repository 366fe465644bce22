/*
 * Stand-in for the mPaaS Nebula H5PageReadyListener (outside web container SDK): told when an async page is made.
 */
package com.alipay.mobile.h5container.api;

public interface H5PageReadyListener {
    void getH5Page(H5Page page);
}
