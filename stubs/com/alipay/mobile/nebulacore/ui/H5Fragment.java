/*
 * Stand-in for H5Fragment of the Alipay Nebula web container (outside code that no registry serves): the
 * fragment showing one H5 page; its root view holder gives the page.
 */
package com.alipay.mobile.nebulacore.ui;

import androidx.fragment.app.Fragment;

public class H5Fragment extends Fragment {
    private H5ViewHolder mRootViewHolder;

    public H5ViewHolder getRootViewHolder() {
        return mRootViewHolder;
    }

    public void setRootViewHolder(H5ViewHolder holder) {
        mRootViewHolder = holder;
    }
}
