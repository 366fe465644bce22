/*
 * A data object of the app (Code Relate Alipay Param) that its views and services pass around: it
 * carries codeId, isBadge, orgId, relateAlipay.
 */
package com.alibaba.android.dingtalk.wallet.base.model;

import java.io.Serializable;

public class CodeRelateAlipayParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String codeId;
    public Boolean isBadge;
    public Long orgId;
    public Boolean relateAlipay;
}
