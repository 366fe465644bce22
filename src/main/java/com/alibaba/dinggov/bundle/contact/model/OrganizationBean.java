/*
 * An organization as the id lookups of OrganizationApi return it (getOrgBeans / listOrgBeans):
 * its organization code and the id the picker hands back for it.
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

public class OrganizationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String organizationCode;
    public String organizationId;
}
