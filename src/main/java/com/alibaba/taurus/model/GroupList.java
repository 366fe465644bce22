/*
 * One group found by the global search: its conversation, name, avatar and member count.
 */
package com.alibaba.taurus.model;

import java.io.Serializable;

public class GroupList implements Serializable {
    private static final long serialVersionUID = 1L;

    public String conversationId;
    public String name;
    public String avatar;
    public int memberCount;
}
