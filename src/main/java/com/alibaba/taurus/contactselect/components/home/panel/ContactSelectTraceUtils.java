/*
 * Usage tracking of the contact picker's home panel: a(event) reports a click on one of its
 * entries (a staff row, a section) under the picker's page name.
 */
package com.alibaba.taurus.contactselect.components.home.panel;

import taurus.Tracker2;

public final class ContactSelectTraceUtils {

    public static final String PAGE_NAME = "Page_ContactSelect";

    private ContactSelectTraceUtils() {
    }

    public static void a(String event) {
        Tracker2.getInstance().ctrlClicked(PAGE_NAME, event, null);
    }
}
