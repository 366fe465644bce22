/*
 * One member of a group as the server lists them (/im/group/members/get): the member's uid.
 */
package com.alibaba.taurus.im.open.model;

public class ChatMember {
    public String uid;
}
