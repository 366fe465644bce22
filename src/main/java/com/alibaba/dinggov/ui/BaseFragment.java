/*
 * Base of the app's fragments. getPageName names the page in usage tracking; by default it is the
 * fragment's class name.
 */
package com.alibaba.dinggov.ui;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public String getPageName() {
        return getClass().getSimpleName();
    }
}
