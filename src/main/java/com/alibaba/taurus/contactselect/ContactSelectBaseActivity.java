/*
 * Base of the contact picker's pages. It holds what the page's lists need beside the shared
 * selection: the ids of the staff that cannot be chosen on this page (the caller's disabled users,
 * the disableStaffList of the "contactSelectExternalParams" extra).
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactSelectBaseActivity extends FragmentActivity {

    private final List<String> curDisableStaffList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable params = getIntent().getSerializableExtra("contactSelectExternalParams");
        if (params instanceof ContactSelectExternalParams) {
            curDisableStaffList.addAll(((ContactSelectExternalParams) params).disableStaffList);
        }
    }

    public List<String> getCurDisableStaffList() {
        return curDisableStaffList;
    }
}
