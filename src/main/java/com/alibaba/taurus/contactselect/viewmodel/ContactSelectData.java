/*
 * The contacts chosen so far in one contact selection, observable by every screen and component
 * of that selection; a contact is added once and removed by equality (ContactSelectModel.equals).
 */
package com.alibaba.taurus.contactselect.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectData extends MutableLiveData<List<ContactSelectModel>> {

    public ContactSelectData() {
        super(new ArrayList<>());
    }

    /** Never null: an empty list before anything is chosen. */
    @NonNull
    @Override
    public List<ContactSelectModel> getValue() {
        List<ContactSelectModel> value = super.getValue();
        return value != null ? value : new ArrayList<>();
    }

    public void addContact(ContactSelectModel contact) {
        List<ContactSelectModel> selected = new ArrayList<>(getValue());
        if (contact != null && !selected.contains(contact)) {
            selected.add(contact);
            setValue(selected);
        }
    }

    public void removeContact(ContactSelectModel contact) {
        List<ContactSelectModel> selected = new ArrayList<>(getValue());
        if (selected.remove(contact)) {
            setValue(selected);
        }
    }
}
