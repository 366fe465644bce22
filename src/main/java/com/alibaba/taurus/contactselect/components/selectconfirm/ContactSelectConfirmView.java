/*
 * The confirm bar of a contact selection: a button that shows how many contacts are chosen and,
 * tapped, finishes the selection; it is off while nothing is chosen, and past the maximum it shows
 * the limit tips instead.
 */
package com.alibaba.taurus.contactselect.components.selectconfirm;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;
import java.util.List;

import taurus.R;

public class ContactSelectConfirmView extends BaseComponentView<List<ContactSelectModel>, ContactSelectConfirmPresenter> {

    private final Button confirmButton;
    private List<ContactSelectModel> selected = new ArrayList<>();
    int maxSelectCount = Integer.MAX_VALUE;
    String selectCountLimitTips;

    public ContactSelectConfirmView(Context context) {
        super(context);
        confirmButton = new Button(context);
        confirmButton.setOnClickListener(v -> onConfirmClick());
        showSelected(selected);
    }

    @Override
    public View getContentView() {
        return confirmButton;
    }

    void showSelected(List<ContactSelectModel> list) {
        selected = list != null ? list : new ArrayList<>();
        setData(selected);
        String confirm = getContext().getString(R.string.confirm);
        confirmButton.setText(selected.isEmpty() ? confirm : confirm + " (" + selected.size() + ")");
        confirmButton.setEnabled(!selected.isEmpty());
    }

    private void onConfirmClick() {
        if (selected.size() > maxSelectCount) {
            if (!TextUtils.isEmpty(selectCountLimitTips)) {
                ToastUtil.show(getContext(), selectCountLimitTips);
            }
            return;
        }
        if (getComponentPresenter() != null) {
            getComponentPresenter().confirm(selected);
        }
    }
}
