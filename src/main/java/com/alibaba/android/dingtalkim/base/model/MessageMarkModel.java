/*
 * A data object of the app (Message Mark Model) that its views and services pass around: it
 * carries containerId, hasMarkedContent, msgId.
 */
package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

public class MessageMarkModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String containerId;
    public Boolean hasMarkedContent;
    public String msgId;
}
