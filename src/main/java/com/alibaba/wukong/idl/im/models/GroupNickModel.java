/*
 * A member's nick in one group as the IM server sends it, with its tag.
 */
package com.alibaba.wukong.idl.im.models;

import java.io.Serializable;

public final class GroupNickModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public Long tag;
    public String groupNick;
}
