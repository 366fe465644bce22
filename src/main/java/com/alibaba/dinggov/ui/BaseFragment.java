/*
 * Base of the app's fragments. getPageName names the page in usage tracking; by default it is the
 * fragment's class name. onBackPressed hands the back action on to the host activity.
 */
package com.alibaba.dinggov.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class BaseFragment extends Fragment {

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public void onBackPressed() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
