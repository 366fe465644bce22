/*
 * Builds the cooperation-list view and presenter for one screen and passes both the same
 * isHomeLine flag. An organization tap in the view becomes an EVENT_COOPERATION_CLICK event
 * carrying that organization, sent through dispatchEvent.
 */
package com.alibaba.taurus.contactselect.components.cooperation;

import android.app.Activity;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.contactselect.components.BaseContactComponent;

import taurus.ContactCooperationListView;
import taurus.ContactSelectEvent;

public class ContactCooperationListComponent
    extends
    BaseContactComponent<ContactCooperationListView, ContactCooperationListPresenter> {

  private ContactCooperationListView cooperationListView;
  private ContactCooperationListPresenter cooperationListPresenter;

  @Override
  public ContactCooperationListView getView() {
    return cooperationListView;
  }

  @Override
  public ContactCooperationListPresenter getPresenter() {
    return cooperationListPresenter;
  }

  public ContactCooperationListComponent(Activity activity, boolean isHomeLine) {
    super(activity);
    cooperationListView = new ContactCooperationListView(activity, isHomeLine);
    cooperationListPresenter = new ContactCooperationListPresenter(isHomeLine);
    // The click listener is wired in the constructor, so it is in place as soon as the component
    // is built.
    initView();
  }

  private void initView() {
    cooperationListView.setOnItemClickListener(value -> {
      ContactSelectEvent<Organization> e =
          new ContactSelectEvent<>("EVENT_COOPERATION_CLICK");
      // The tapped Organization rides in the event's data field for whoever handles the event.
      e.data = value;
      dispatchEvent(e);
    });
  }
}
