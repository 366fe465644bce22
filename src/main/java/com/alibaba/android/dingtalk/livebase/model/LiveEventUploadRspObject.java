/*
 * Gson-mapped reply that says whether live events should be uploaded and the interval to use, with
 * both keys fixed by @SerializedName.
 */
package com.alibaba.android.dingtalk.livebase.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveEventUploadRspObject implements Serializable {

    private static final long serialVersionUID = -1742873756561434401L;

    // 是否需要上报
    @Expose
    @SerializedName("upload")
    public boolean upload;

    // 上报间隔时间
    @Expose
    @SerializedName("interval")
    public int interval;
}
