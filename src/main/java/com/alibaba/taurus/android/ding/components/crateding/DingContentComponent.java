/*
 * Joins a DingContentComponentView and its presenter into a BaseComponent, the content part of the
 * ding editing screen. It takes the screen's events: a chosen ding type is kept as the type the
 * ding is sent as ("app" until one is chosen), finished receiver picking puts the picked users into
 * the draft and shows them, "dingSend" sends the ding as the kept type, and "dingCancle" (editing
 * an existing ding) leaves the screen without sending.
 */
package com.alibaba.taurus.android.ding.components.crateding;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.BaseComponent;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.ding.model.createding.DingContentModel;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.List;

import taurus.ContactSelectEvent;

public class DingContentComponent extends BaseComponent<DingContentComponentView, DingContentComponentPresenter> {

    private final Context context;
    private final DingContentComponentView view;
    private final DingContentComponentPresenter presenter;
    private String dingType = "app";

    public DingContentComponent(Activity activity) {
        this.context = activity;
        this.view = new DingContentComponentView(activity);
        this.presenter = new DingContentComponentPresenter(activity);
        presenter.setDispatchParent(this);
    }

    @Override
    public DingContentComponentView getView() {
        return view;
    }

    @Override
    public DingContentComponentPresenter getPresenter() {
        return presenter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onReceiveEvent(ContactSelectEvent event) {
        if (TextUtils.equals(event.type, "dingTypeChanged")) {
            if (event.data instanceof String) {
                dingType = (String) event.data;
            }
        } else if (TextUtils.equals(event.type, "dingRecipientsSelectFinish")) {
            DingContentModel model = view.getData();
            if (model != null && event.data instanceof List) {
                model.receivers = (List<User>) event.data;
                // The picked users arrive on the thread that loaded them; their names show on the
                // main thread.
                ThreadPool.getMainHandler().post(() -> view.showReceivers(model));
            }
        } else if (TextUtils.equals(event.type, "dingSend")) {
            presenter.sendDing(dingType);
        } else if (TextUtils.equals(event.type, "dingCancle")) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}
