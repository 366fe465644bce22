/*
 * Pairs a PreviewAvatarComponentView built on the given activity with a new
 * PreviewAvatarComponentPresenter; both are created once in the constructor and returned as-is by
 * the getters.
 */
package com.alibaba.taurus.component.avatar;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.dinggov.ui.components.BaseComponent;

import taurus.PreviewAvatarComponentView;

public class PreviewAvatarComponent extends BaseComponent<PreviewAvatarComponentView, PreviewAvatarComponentPresenter> {

    private PreviewAvatarComponentView mComponentView;
    private PreviewAvatarComponentPresenter mComponentPresenter;

    /**
     * The activity is needed only to build the view; the presenter takes no arguments.
     */
    public PreviewAvatarComponent(FragmentActivity activity) {
        super();
        mComponentView = new PreviewAvatarComponentView(activity);
        mComponentPresenter = new PreviewAvatarComponentPresenter();
    }

    @Override
    public PreviewAvatarComponentView getView() {
        return mComponentView;
    }

    @Override
    public PreviewAvatarComponentPresenter getPresenter() {
        return mComponentPresenter;
    }
}
