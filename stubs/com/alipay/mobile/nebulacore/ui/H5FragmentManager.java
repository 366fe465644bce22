/*
 * Stand-in for H5FragmentManager of the Alipay Nebula web container (outside code that no registry serves):
 * the stack of H5Fragments of an H5Activity; the current fragment is the top one.
 */
package com.alipay.mobile.nebulacore.ui;

import java.util.ArrayList;
import java.util.List;

public class H5FragmentManager {
    private final List<H5Fragment> fragments = new ArrayList<>();

    public synchronized void pushFragment(H5Fragment fragment) {
        if (fragment != null) {
            fragments.add(fragment);
        }
    }

    public synchronized H5Fragment popFragment() {
        return fragments.isEmpty() ? null : fragments.remove(fragments.size() - 1);
    }

    public synchronized H5Fragment getCurrentFragment() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }
}
