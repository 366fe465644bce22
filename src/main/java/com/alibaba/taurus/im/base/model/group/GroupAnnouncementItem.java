/*
 * One announcement of a group: its rich text (decrypted for the conversation) and how many members
 * have and have not read it.
 */
package com.alibaba.taurus.im.base.model.group;

import java.io.Serializable;

public class GroupAnnouncementItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String richTextContent;
    public int hasReadNum;
    public int unReadNum;
}
