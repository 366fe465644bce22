/*
 * Stand-in for the Ariver fragment manager (outside mini-app container SDK): the page fragments an embedded app
 * has open.
 */
package com.alibaba.ariver.app.api.ui.fragment;

import java.util.LinkedHashSet;
import java.util.Set;

public class RVFragmentManager {
    private final Set<RVFragment> fragments = new LinkedHashSet<>();

    public synchronized void addFragment(RVFragment fragment) {
        fragments.add(fragment);
    }

    public synchronized boolean removeFragment(RVFragment fragment) {
        return fragments.remove(fragment);
    }

    public synchronized Set<RVFragment> getFragments() {
        return new LinkedHashSet<>(fragments);
    }
}
