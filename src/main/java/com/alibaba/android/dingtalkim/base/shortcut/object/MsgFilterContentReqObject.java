/*
 * A data object of the app (Msg Filter Content Req Object) that its views and services pass
 * around: it carries mCount, mCursor, mType.
 */
package com.alibaba.android.dingtalkim.base.shortcut.object;

import java.io.Serializable;

public class MsgFilterContentReqObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public Integer mCount;
    public String mCursor;
    public Integer mType;
}
