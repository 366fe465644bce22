/*
 * The latest announcement of a group as the banner at the top of the chat shows it: the tip's JSON
 * (its "content" is decrypted for the conversation it belongs to) and that conversation's id.
 */
package com.alibaba.taurus.im.base.model.group;

import java.io.Serializable;

public class GroupAnnouncementBannerTip implements Serializable {

    private static final long serialVersionUID = 1L;

    public String tipsContent;
    public String conversationId;
}
