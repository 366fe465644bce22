/*
 * Stand-in for InsideEmbedFragmentBase of the Nebula-X inside container (outside code that no registry
 * serves): the base of fragments that embed a mini-app in a host activity; mActivityHelper ties the fragment
 * to the app it runs.
 */
package com.alipay.mobile.nebulax.inside.ui;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.app.activity.ActivityHelper;

public class InsideEmbedFragmentBase {
    public static class InsideEmbedFragment extends Fragment {
        protected ActivityHelper mActivityHelper;
    }
}
