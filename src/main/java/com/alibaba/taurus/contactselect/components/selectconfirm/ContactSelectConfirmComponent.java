/*
 * The confirm bar a contact selection page mounts under its lists: it follows the shared
 * selection data (how many are chosen) and finishes the selection with them, within the page's
 * maximum.
 */
package com.alibaba.taurus.contactselect.components.selectconfirm;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.dinggov.ui.components.BaseComponent;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectData;

public class ContactSelectConfirmComponent extends BaseComponent<ContactSelectConfirmView, ContactSelectConfirmPresenter> {

    private final Fragment host;
    private final ContactSelectConfirmView view;
    private final ContactSelectConfirmPresenter presenter = new ContactSelectConfirmPresenter();

    public ContactSelectConfirmComponent(Fragment host) {
        this.host = host;
        this.view = new ContactSelectConfirmView(host.requireContext());
    }

    @Override
    public ContactSelectConfirmView getView() {
        return view;
    }

    @Override
    public ContactSelectConfirmPresenter getPresenter() {
        return presenter;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        view.maxSelectCount = maxSelectCount;
    }

    public void setSelectCountLimitTips(String tips) {
        view.selectCountLimitTips = tips;
    }

    public void setFromCreateNewChat(ContactSelectExternalParams params) {
        presenter.fromCreateNewChat = params != null && params.isFromCreateNewChat;
    }

    /** The bar shows the shared selection and follows it while the host page lives. */
    public void setContactSelectData(ContactSelectData data) {
        view.showSelected(data.getValue());
        data.observe(host, view::showSelected);
    }

    public void onComponentUnMounted(Context context) {
        onDestroy();
    }
}
