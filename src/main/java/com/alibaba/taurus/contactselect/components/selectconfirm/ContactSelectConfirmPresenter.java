/*
 * Finishes a contact selection from the confirm bar: it sends the contacts chosen so far as an
 * EVENT_SELECT_FINISH event, with whether the selection creates a new chat.
 */
package com.alibaba.taurus.contactselect.components.selectconfirm;

import android.os.Bundle;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;
import java.util.List;

import taurus.ContactSelectEvent;

public class ContactSelectConfirmPresenter extends BaseComponentPresenter<ContactSelectConfirmView> {

    boolean fromCreateNewChat;

    void confirm(List<ContactSelectModel> selected) {
        ContactSelectEvent<List<ContactSelectModel>> event = new ContactSelectEvent<>("EVENT_SELECT_FINISH");
        event.data = new ArrayList<>(selected);
        Bundle extras = new Bundle();
        extras.putBoolean("is_create_new_chat", fromCreateNewChat);
        event.extras = extras;
        dispatchEvent(event);
    }
}
