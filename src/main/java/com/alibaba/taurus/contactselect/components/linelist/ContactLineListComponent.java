/*
 * Pairs a contact line view and presenter that get the same home-line flag. A line click in the
 * view becomes an EVENT_LINE_CLICK event carrying the clicked organization.
 */
package com.alibaba.taurus.contactselect.components.linelist;

import android.app.Activity;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.contactselect.components.BaseContactComponent;

import taurus.ContactLineListView;
import taurus.ContactSelectEvent;

/**
 * Description : 组织架构component
 */
public class ContactLineListComponent extends BaseContactComponent<ContactLineListView, ContactLineListPresenter> {

    private ContactLineListView contactLineListView;
    private ContactLineListPresenter contactLineListPresenter;

    public ContactLineListComponent(Activity context, boolean isHomeLine) {
        super(context);
        // Both view and presenter take isHomeLine; the presenter uses it to decide whether to load
        // on start and show loading or error states.
        contactLineListView = new ContactLineListView(context,isHomeLine);
        contactLineListPresenter = new ContactLineListPresenter(isHomeLine);
        initView();
    }

    private void initView() {
        // Every click dispatches a fresh event; nothing is filtered or stored here.
        contactLineListView.setOnLineClickListener(org -> {
            ContactSelectEvent<Organization> event = new ContactSelectEvent<>("EVENT_LINE_CLICK");
            event.data = org;
            dispatchEvent(event);
        });
    }

    @Override
    public ContactLineListView getView() {
        return contactLineListView;
    }

    @Override
    public ContactLineListPresenter getPresenter() {
        return contactLineListPresenter;
    }
}
