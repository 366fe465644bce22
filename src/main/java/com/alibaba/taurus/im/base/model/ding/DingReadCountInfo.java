/*
 * Read counters of one ding, as the ding batch-load query returns them for the current user's
 * dings: how many receivers have read it and how many have not.
 */
package com.alibaba.taurus.im.base.model.ding;

import java.io.Serializable;

public class DingReadCountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String dingId;
    public long readCount;
    public long unreadCount;
}
