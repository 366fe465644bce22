/*
 * Base of the fragments of the MVP pages: a DingtalkBaseFragment (the layout of getLayoutId is
 * inflated into mFragmentView) that sets up its views in initViews once that layout stands, as
 * long as isValid says the page can still show them.
 */
package com.alibaba.android.dingtalkbase.mvp.core;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

public abstract class BaseFragment extends DingtalkBaseFragment {

    /** The page is attached to a live host; subclasses narrow this. */
    public boolean isValid() {
        return isAdded() && !isDestroyed();
    }

    /** Looks up and sets up the views of mFragmentView. */
    protected void initViews() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isValid()) {
            initViews();
        }
    }
}
