/*
 * The view model one contact selection shares between its screens (ContactSelectDataStore): the
 * contacts chosen so far.
 */
package com.alibaba.taurus.contactselect.viewmodel;

import androidx.lifecycle.ViewModel;

public class ContactSelectViewModel extends ViewModel {

    private final ContactSelectData contactSelectData = new ContactSelectData();

    public ContactSelectData getContactSelectData() {
        return contactSelectData;
    }
}
