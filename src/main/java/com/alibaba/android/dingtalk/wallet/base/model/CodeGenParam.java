/*
 * A data object of the app (Code Gen Param) that its views and services pass around: it carries
 * codeId, isBadge, orgId.
 */
package com.alibaba.android.dingtalk.wallet.base.model;

import java.io.Serializable;

public class CodeGenParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String codeId;
    public Boolean isBadge;
    public Long orgId;
}
