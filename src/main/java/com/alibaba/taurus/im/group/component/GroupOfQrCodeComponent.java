/*
 * Pairs a GroupOfQrCodeView built from the given Activity with a new
 * GroupOfQrCodeComponentPresenter. Both are created once in the constructor, and the getters
 * always return those same two instances to the BaseComponent framework.
 */
package com.alibaba.taurus.im.group.component;

import android.app.Activity;

import com.alibaba.dinggov.ui.components.BaseComponent;

import taurus.GroupOfQrCodeView;

public class GroupOfQrCodeComponent extends BaseComponent<GroupOfQrCodeView,GroupOfQrCodeComponentPresenter> {

    private GroupOfQrCodeView componentView;
    private GroupOfQrCodeComponentPresenter componentPresenter;

    public GroupOfQrCodeComponent(Activity activity) {
        componentView = new GroupOfQrCodeView(activity);
        componentPresenter = new GroupOfQrCodeComponentPresenter();
    }
    @Override
    public GroupOfQrCodeView getView() {
        return componentView;
    }

    @Override
    public GroupOfQrCodeComponentPresenter getPresenter() {
        return componentPresenter;
    }
}
