/*
 * What ContactInterface.getOrgCertificateView needs to build an organization's certificate view.
 */
package com.alibaba.android.dingtalk.userbase.model.certificate;

import java.io.Serializable;

public class OrgCertificateParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
