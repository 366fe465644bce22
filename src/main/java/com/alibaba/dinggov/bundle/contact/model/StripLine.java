/*
 * A strip line (条线) the user belongs to, as a row of /rpc/stripLineAddress/pageMine.json: the
 * organization that heads it and its domain.
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

public class StripLine implements Serializable {

    private static final long serialVersionUID = 1L;

    public String organizationCode;
    public String domainName;
    public String domainCode;
}
