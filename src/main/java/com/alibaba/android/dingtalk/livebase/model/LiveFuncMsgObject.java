/*
 * A data object of the app (Live Func Msg Object) that its views and services pass around; no
 * caller reads or writes a field of it.
 */
package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

public class LiveFuncMsgObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
