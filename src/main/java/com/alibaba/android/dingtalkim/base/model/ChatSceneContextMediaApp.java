/*
 * A data object of the app (Chat Scene Context Media App) that its views and services pass around:
 * it carries extraInfo, id, urlTemplate.
 */
package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

public class ChatSceneContextMediaApp implements Serializable {
    private static final long serialVersionUID = 1L;

    public String extraInfo;
    public String id;
    public String urlTemplate;
}
