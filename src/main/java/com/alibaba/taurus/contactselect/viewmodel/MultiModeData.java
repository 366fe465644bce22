/*
 * Whether a contact selection is in multi-select mode, observable; single-select until set.
 */
package com.alibaba.taurus.contactselect.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

public class MultiModeData extends MutableLiveData<Boolean> {

    public MultiModeData() {
        super(Boolean.FALSE);
    }

    @NonNull
    @Override
    public Boolean getValue() {
        return Boolean.TRUE.equals(super.getValue());
    }

    public boolean getBooleanValue() {
        return getValue();
    }

    public boolean isMultiMode() {
        return getValue();
    }
}
