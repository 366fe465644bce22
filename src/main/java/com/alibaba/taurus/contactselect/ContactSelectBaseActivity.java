/*
 * Base of the contact picker's pages. It holds what the page's lists need beside the shared
 * selection: the ids of the staff that cannot be chosen on this page (the caller's disabled users,
 * passed as the intent's "disabledStaffList").
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectBaseActivity extends FragmentActivity {

    public static final String EXTRA_DISABLED_STAFF_LIST = "disabledStaffList";

    private final List<String> curDisableStaffList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> disabled = getIntent().getStringArrayListExtra(EXTRA_DISABLED_STAFF_LIST);
        if (disabled != null) {
            curDisableStaffList.addAll(disabled);
        }
    }

    public List<String> getCurDisableStaffList() {
        return curDisableStaffList;
    }
}
