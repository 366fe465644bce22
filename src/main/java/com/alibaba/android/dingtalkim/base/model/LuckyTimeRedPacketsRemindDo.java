/*
 * A data object of the app (Lucky Time Red Packets Remind Do) that its views and services pass
 * around: it carries content.
 */
package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

public class LuckyTimeRedPacketsRemindDo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String content;
}
