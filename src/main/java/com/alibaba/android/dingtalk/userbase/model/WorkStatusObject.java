/*
 * A data object of the app (Work Status Object) that its views and services pass around: it
 * carries mBegTime, mColor, mDesc, mEndTime, mTitle, mWorkStatus.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class WorkStatusObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public long mBegTime;
    public String mColor;
    public String mDesc;
    public long mEndTime;
    public String mTitle;
    public String mWorkStatus;
}
