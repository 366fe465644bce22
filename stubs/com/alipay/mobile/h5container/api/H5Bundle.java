/*
 * Stand-in for the mPaaS Nebula H5Bundle (outside web container SDK): the start parameters of an H5 page.
 */
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

public class H5Bundle {
    private Bundle params = new Bundle();

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params != null ? params : new Bundle();
    }
}
