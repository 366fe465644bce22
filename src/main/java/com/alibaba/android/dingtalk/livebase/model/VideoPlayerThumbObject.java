/*
 * A data object of the app (Video Player Thumb Object) that its views and services pass around: it
 * carries url.
 */
package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

public class VideoPlayerThumbObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
