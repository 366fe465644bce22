/*
 * Joins a DingTypeSelectComponentView and its presenter into a BaseComponent, with the component
 * as the presenter's dispatch parent. When the user picks an enabled type, the clicked card is
 * bound again and a "dingTypeChanged" event is sent from the component.
 */
package com.alibaba.taurus.android.ding.components.crateding;

import android.content.Context;

import com.alibaba.dinggov.ui.components.BaseComponent;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.ui.components.BaseComponentView;

import taurus.ContactSelectEvent;

public class DingTypeSelectComponent extends BaseComponent {
    private DingTypeSelectComponentPresenter dingTypeSelectComponentPresenter;
    private DingTypeSelectComponentView dingTypeSelectComponentView;

    public DingTypeSelectComponent(Context context) {
        this.dingTypeSelectComponentView = new DingTypeSelectComponentView(context);
        this.dingTypeSelectComponentPresenter = new DingTypeSelectComponentPresenter();
        dingTypeSelectComponentPresenter.setDispatchParent(this);
        this.dingTypeSelectComponentView.setOnItemClickListener((dingTypeWidget, position, model) -> {
            // Rebinds the clicked card at once with the chosen model's name, description and grade
            // icons.
            dingTypeWidget.bind(model.name, model.desc, model.importantGrade);
            ContactSelectEvent event = new ContactSelectEvent<String>("dingTypeChanged");
            // The event carries the type key, such as "sms", not the display name.
            event.data = model.type;
            this.dispatchEvent(event);
        });
    }

    @Override
    public BaseComponentView getView() {
        return this.dingTypeSelectComponentView;
    }

    @Override
    public BaseComponentPresenter getPresenter() {
        return this.dingTypeSelectComponentPresenter;
    }
}
