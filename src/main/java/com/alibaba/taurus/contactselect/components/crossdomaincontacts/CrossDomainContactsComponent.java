/*
 * Creates the cross-domain contacts view and its presenter for an activity. It applies the
 * disabled domain codes from the external params to the view right away, before any domain list
 * arrives. The list itself reaches the view later through the presenter's onStart, which drops the
 * first domain.
 */
package com.alibaba.taurus.contactselect.components.crossdomaincontacts;

import android.app.Activity;

import com.alibaba.dinggov.bundle.contact.model.ContactDomain;
import com.alibaba.taurus.contactselect.components.BaseContactComponent;

import java.util.ArrayList;

import taurus.CrossDomainContactsView;

public class CrossDomainContactsComponent
        extends BaseContactComponent<CrossDomainContactsView, CrossDomainContactsComponentPresenter> {

    private CrossDomainContactsView crossDomainContactsComponentView;

    private CrossDomainContactsComponentPresenter crossDomainContactsComponentPresenter;

    @Override
    public CrossDomainContactsView getView() {
        return crossDomainContactsComponentView;
    }

    @Override
    public CrossDomainContactsComponentPresenter getPresenter() {
        return crossDomainContactsComponentPresenter;
    }

    public CrossDomainContactsComponent(Activity activity) {
        super(activity);
        ArrayList<ContactDomain> domains = (ArrayList<ContactDomain>) activity.getIntent()
                .getSerializableExtra("myContactDomains");
        ContactDomain cardDefDomain = null;
        if (domains != null && !domains.isEmpty()) {
            cardDefDomain = domains.get(0);
        }
        crossDomainContactsComponentView = new CrossDomainContactsView(activity);
        crossDomainContactsComponentPresenter = new CrossDomainContactsComponentPresenter();
        // mSelectExternalParams comes from BaseContactComponent. The presenter later passes
        // disableDomains again along with the domain list.
        crossDomainContactsComponentView.setDisabledDomains(mSelectExternalParams.disableDomains);
    }
}
