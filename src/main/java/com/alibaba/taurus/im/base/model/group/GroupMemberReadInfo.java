/*
 * Which members of a group have read an announcement, as the server answers
 * /announcemnet/groupAnnouncement/memberReadInfo; it is handed to the caller as it is.
 */
package com.alibaba.taurus.im.base.model.group;

import java.io.Serializable;

public class GroupMemberReadInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
