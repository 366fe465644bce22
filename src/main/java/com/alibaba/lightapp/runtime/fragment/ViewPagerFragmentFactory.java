/*
 * Makes the tabbed page-group fragment for one TabConfiguration.
 */
package com.alibaba.lightapp.runtime.fragment;

import com.alibaba.lightapp.runtime.config.TabConfiguration;

public class ViewPagerFragmentFactory implements FragmentFactory<TabConfiguration> {
    @Override
    public BaseRuntimeFragment factory(TabConfiguration configuration) {
        return ViewPagerFragment.newInstance(configuration);
    }
}
