/*
 * A data object of the app (Alipay Certify Info Object) that its views and services pass around:
 * it carries certName, certNo, isCertified.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class AlipayCertifyInfoObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String certName;
    public String certNo;
    public boolean isCertified;
}
