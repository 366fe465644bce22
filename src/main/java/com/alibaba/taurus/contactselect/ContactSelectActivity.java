/*
 * The contact picker's page, opened by ContactSelectServiceImpl with the keys of the pick's shared
 * objects in its intent: it shows the request's title and hosts ContactSelectHomeFragment. Back
 * cancels the pick (EVENT_SELECT_CANCEL through the pick's event processor); close finishes the
 * open page of a pick.
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.events.EventProcessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.ContactSelectConstants;
import taurus.ContactSelectDataStore;
import taurus.ContactSelectEvent;

public class ContactSelectActivity extends ContactSelectBaseActivity {

    /** The open pages by the key of their pick's event processor. */
    private static final Map<String, ContactSelectActivity> OPEN_PAGES = new ConcurrentHashMap<>();

    private String processorKey;

    /** Finishes the page of the pick whose event processor has this key, if it is still open. */
    public static void close(String processorKey) {
        ContactSelectActivity page = processorKey == null ? null : OPEN_PAGES.remove(processorKey);
        if (page != null && !page.isFinishing()) {
            page.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(ContactSelectConstants.KEY_ACTIVITY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        processorKey = getIntent().getStringExtra("eventProcessor");
        if (processorKey != null) {
            OPEN_PAGES.put(processorKey, this);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ContactSelectHomeFragment())
                    .commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        EventProcessor processor = ContactSelectDataStore.getInstance().getEventProcessor(processorKey);
        if (processor != null) {
            processor.dispatchEvent(new ContactSelectEvent<>("EVENT_SELECT_CANCEL"));
        }
        if (!isFinishing()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (processorKey != null) {
            OPEN_PAGES.remove(processorKey, this);
        }
    }
}
