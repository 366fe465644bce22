/*
 * A data object of the app (Quota Object) that its views and services pass around; no caller reads
 * or writes a field of it.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class QuotaObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
