/*
 * A page of a group's announcements, as /announcemnet/group/announcement/list answers.
 */
package com.alibaba.taurus.im.base.model.group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupAnnouncementList implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<GroupAnnouncementItem> data = new ArrayList<>();
}
