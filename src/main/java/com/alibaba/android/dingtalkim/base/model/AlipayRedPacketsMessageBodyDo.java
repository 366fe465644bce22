/*
 * A data object of the app (Alipay Red Packets Message Body Do) that its views and services pass
 * around: it carries title.
 */
package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

public class AlipayRedPacketsMessageBodyDo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
}
