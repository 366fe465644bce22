/*
 * On start, gives the view the contact domains from the start arguments minus the first one,
 * together with the disabled domain codes from the external params.
 */
package com.alibaba.taurus.contactselect.components.crossdomaincontacts;

import android.os.Bundle;

import com.alibaba.dinggov.bundle.contact.model.ContactDomain;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;

import java.util.ArrayList;

import taurus.CrossDomainContactsData;
import taurus.CrossDomainContactsView;

public class CrossDomainContactsComponentPresenter
    extends BaseComponentPresenter<CrossDomainContactsView> {

  //动态刷新domain
  @Override
  public void onStart(Bundle arguments) {
    ArrayList<ContactDomain> contactDomains =
        (ArrayList<ContactDomain>) arguments.getSerializable("myContactDomains");
    ContactSelectExternalParams selectExternalParams = (ContactSelectExternalParams) arguments
                                      .getSerializable("contactSelectExternalParams");
    // Runs only with at least two domains, because the first is dropped: for [A, B, C] the view
    // gets [B, C]. A single domain leaves the view untouched.
    if (contactDomains != null && contactDomains.size() > 1 && getView() != null) {
      CrossDomainContactsData crossDomainContactsData = new CrossDomainContactsData();
      // subList returns a view backed by the argument list rather than a copy.
      crossDomainContactsData.domains = contactDomains.subList(1, contactDomains.size());
      crossDomainContactsData.disabledDomains = selectExternalParams.disableDomains;
      getView().setData(crossDomainContactsData);
    }
  }
}
