/*
 * A data object of the app (Bind Alipay Param) that its views and services pass around; no caller
 * reads or writes a field of it.
 */
package com.alibaba.android.dingtalk.wallet.base.model;

import java.io.Serializable;

public class BindAlipayParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
