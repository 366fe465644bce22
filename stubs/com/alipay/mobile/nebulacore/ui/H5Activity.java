/*
 * Stand-in for H5Activity of the Alipay Nebula web container (outside code that no registry serves): the
 * activity hosting H5 pages, with the fragment manager that stacks its H5Fragments.
 */
package com.alipay.mobile.nebulacore.ui;

import androidx.fragment.app.FragmentActivity;

public class H5Activity extends FragmentActivity {
    private final H5FragmentManager mH5FragmentManager = new H5FragmentManager();

    public H5FragmentManager getH5FragmentManager() {
        return mH5FragmentManager;
    }
}
