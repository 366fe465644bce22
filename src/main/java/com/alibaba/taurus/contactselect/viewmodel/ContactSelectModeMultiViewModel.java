/*
 * The view model that holds whether one contact selection is in multi-select mode; components
 * read it to pick a contact at once or add it to the selection, and the confirm bar shows while it
 * is on.
 */
package com.alibaba.taurus.contactselect.viewmodel;

import androidx.lifecycle.ViewModel;

public class ContactSelectModeMultiViewModel extends ViewModel {

    private final MultiModeData multiMode = new MultiModeData();

    public MultiModeData getMultiMode() {
        return multiMode;
    }

    public MultiModeData getMultiModeState() {
        return multiMode;
    }

    public MultiModeData getContactSelectModeData() {
        return multiMode;
    }
}
