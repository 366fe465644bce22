/*
 * A group member's role as the IM server sends it: the member's open id, the role number, the
 * member's group nick, when there is one, and the member's extension values.
 */
package com.alibaba.wukong.idl.im.models;

import java.io.Serializable;
import java.util.Map;

public final class MemberRoleModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public OpenIdExModel openIdEx;
    public Integer role;
    public GroupNickModel groupNickModel;
    public Map<String, String> extension;
}
