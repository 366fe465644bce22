/*
 * A data object of the app (Event Channel Object) that its views and services pass around: it
 * carries mAppId, mType.
 */
package com.alibaba.android.dingtalkim.base.shortcut.object;

import java.io.Serializable;

public class EventChannelObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mAppId;
    public Integer mType;
}
