/*
 * Puts one detail view and its presenter together as a single component. Both are created once, in
 * the constructor, and the same instances are returned on every later request. The only event it
 * reacts to opens the view's menu.
 */
package com.alibaba.taurus.android.ding.components.detail;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.BaseComponent;

import taurus.ContactSelectEvent;
import taurus.DingDetailComponentView;

/**
 * 单个钉钉详情组件
 */
public class DingDetailComponent extends BaseComponent<DingDetailComponentView, DingDetailPresenter>{

    private DingDetailComponentView dingDetailComponentView;
    private DingDetailPresenter dingDetailPresenter;

    private String dingType = "app";

    public DingDetailComponent(Activity context) {
        dingDetailComponentView = new DingDetailComponentView(context);
        dingDetailPresenter = new DingDetailPresenter();
    }

    @Override
    public DingDetailComponentView getView() {
        return dingDetailComponentView;
    }

    @Override
    public DingDetailPresenter getPresenter() {
        return dingDetailPresenter;
    }

    /**
     * Any other event type is ignored. TextUtils.equals does an exact comparison and does not
     * throw when event.type is null.
     */
    @Override
    public void onReceiveEvent(ContactSelectEvent event) {
        //更多操作按钮，弹出菜单
        if(TextUtils.equals("dingMoreOpera",event.type)){
            dingDetailComponentView.showMenu();
        }
    }
}
