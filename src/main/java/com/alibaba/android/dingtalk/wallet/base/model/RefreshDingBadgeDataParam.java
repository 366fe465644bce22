/*
 * A data object of the app (Refresh Ding Badge Data Param) that its views and services pass
 * around: it carries dataJson, refreshCurrentBadge.
 */
package com.alibaba.android.dingtalk.wallet.base.model;

import java.io.Serializable;

public class RefreshDingBadgeDataParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String dataJson;
    public Boolean refreshCurrentBadge;
}
