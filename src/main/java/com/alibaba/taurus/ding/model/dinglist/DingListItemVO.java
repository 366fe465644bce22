/*
 * One ding as the ding list and detail views show it, mapped from a DingModel or a list entry:
 * sender, receivers with their read status, source conversation (with ext holding the message id
 * of a ding sent from a message), state and delivery type, content type and decoded content (vo),
 * times in epoch milliseconds and the comment and receiver counters.
 */
package com.alibaba.taurus.ding.model.dinglist;

import com.alibaba.taurus.im.base.model.ding.DingModel;

import java.io.Serializable;
import java.util.List;

import taurus.DingContentVO;

public class DingListItemVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The parsed Source.ext of the ding. */
    public static class Ext implements Serializable {
        private static final long serialVersionUID = 1L;

        /** The message the ding was sent from, if any. */
        public String msgId;
    }

    public String dingId;
    public String notifyType;
    public String dingStatus;
    public boolean isSent;
    public boolean hasRead;

    public String senderUid;
    public String senderName;
    public String senderAvatar;
    public String senderOrgName;
    public List<DingModel.Target> receiverList;

    public String sourceType;
    public String sourceId;
    public String sourceName;
    public Ext ext;

    public String dingContentType;
    public DingContentVO vo;
    public List<String> additionalTypes;

    public long createTime;
    public long modifyTime;
    public long scheduleTime;

    public long commentCount;
    public long unReadCommentCount;
    public long receiverCount;
    public long unreadReceiverCount;
}
