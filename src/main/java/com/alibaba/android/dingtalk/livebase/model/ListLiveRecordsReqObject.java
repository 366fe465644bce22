/*
 * A data object of the app (List Live Records Req Object) that its views and services pass around;
 * no caller reads or writes a field of it.
 */
package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

public class ListLiveRecordsReqObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
