/*
 * Base for fragments that render one routed page. onCreate restores the page model from the
 * arguments. The host is either bound explicitly or found lazily from the attached activity.
 * Subclasses supply the surrounding page frame.
 */
package com.taobao.windmill.bundle.container.router;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import taurus.PageFrame;
import taurus.WMLAppHost;

public abstract class WMLBaseFragment extends Fragment {
    /**
     * Stays null when the arguments are missing or lack the key_page_model entry, so subclasses
     * must check it before use.
     */
    public WMLPageModel pageModel;
    /**
     * Set by bindHostActivity or by the first successful getHostActivity. Cleared in onDestroy so
     * the fragment stops holding the activity.
     */
    public WMLAppHost hostActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("key_page_model")) {
            pageModel = (WMLPageModel) bundle.getSerializable("key_page_model");
        }
    }

    public void bindHostActivity(Activity activity) {
        // Any other activity type is ignored and leaves the current value unchanged.
        if (activity instanceof WMLAppHost) {
            hostActivity = (WMLAppHost) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hostActivity = null;
    }

    /**
     * 子类可重写以重新加载页面
     */
    public void reload2() {

    }


    public boolean isPageVisible() {
        boolean visible;
        // Visibility is checked up the chain of enclosing WMLBaseFragment parents, so a child
        // inside a hidden parent counts as not visible. Any other kind of parent ends the
        // recursion.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof WMLBaseFragment) {
            visible = isVisible()
                    && getUserVisibleHint()
                    && ((WMLBaseFragment) parentFragment).isPageVisible();
        } else {
            visible = isVisible() && getUserVisibleHint();
        }

        return visible;
    }

    public WMLAppHost getHostActivity() {
        if (hostActivity != null) {
            return hostActivity;
        }

        // Caches the activity on first success. Returns null when the fragment is not attached or
        // the activity does not implement WMLAppHost.
        if (getActivity() instanceof WMLAppHost) {
            hostActivity = (WMLAppHost) getActivity();
            return hostActivity;
        }

        return null;
    }

    public abstract PageFrame createFrame();
}
