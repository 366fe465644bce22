/*
 * Stand-in for H5ViewHolder of the Alipay Nebula web container (outside code that no registry serves): the
 * root view holder of an H5Fragment, holding the fragment's H5 page.
 */
package com.alipay.mobile.nebulacore.ui;

import com.alipay.mobile.nebulacore.core.H5PageImpl;

public class H5ViewHolder {
    private H5PageImpl h5Page;

    public H5ViewHolder(H5PageImpl h5Page) {
        this.h5Page = h5Page;
    }

    public H5PageImpl getH5Page() {
        return h5Page;
    }

    public void setH5Page(H5PageImpl h5Page) {
        this.h5Page = h5Page;
    }
}
