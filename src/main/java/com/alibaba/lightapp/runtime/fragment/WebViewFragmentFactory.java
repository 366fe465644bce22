/*
 * Makes the web page fragment that shows one WebViewModel.
 */
package com.alibaba.lightapp.runtime.fragment;

import com.alibaba.lightapp.runtime.model.WebViewModel;

public class WebViewFragmentFactory implements FragmentFactory<WebViewModel> {
    @Override
    public BaseRuntimeFragment factory(WebViewModel model) {
        return RuntimeWebViewFragment.newInstance(model);
    }
}
