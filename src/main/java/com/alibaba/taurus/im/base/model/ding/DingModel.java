/*
 * A ding as the ding server returns it (detail and list queries): who created it and who receives
 * it (Target, each with a read status), where it was sent from (Source, whose ext is a JSON string
 * such as {"msgId": ...}), its state ("normal", "schedule", "withdrawn", "delete" ...), how it is
 * delivered (notifyType), its body in the old (bodyType/dingBody/textType) and new
 * (newDingBodyContentType/newDingBody/newDingTextType) form, the times in epoch milliseconds and
 * the comment counters. isSent and readStatus are filled on the client from the current user.
 */
package com.alibaba.taurus.im.base.model.ding;

import java.io.Serializable;
import java.util.List;

public class DingModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** A person in a ding: creator or receiver. */
    public static class Target implements Serializable {
        private static final long serialVersionUID = 1L;

        public String userId;
        public String userName;
        public String avatar;
        public String orgId;
        public String orgName;
        /** "read" or "unread" for a receiver. */
        public String readStatus;
    }

    /** Where a ding was sent from: a conversation or a user, with extra JSON. */
    public static class Source implements Serializable {
        private static final long serialVersionUID = 1L;

        public String sourceId;
        public String sourceName;
        public String ext;
    }

    public String dingId;
    public Target creator;
    public List<Target> receivers;
    public Source source;

    public String dingStatus;
    public String notifyType;
    public List<String> additionalTypes;

    public String bodyType;
    public String dingBody;
    public String textType;
    public String newDingBodyContentType;
    public String newDingBody;
    public String newDingTextType;

    public long createTime;
    public long modifyTime;
    public long scheduleTime;

    public long commentCount;
    public long unReadCommentCount;

    /** Filled on the client: whether the current user created the ding. */
    public boolean isSent;
    /** Filled on the client for a received ding: the current user's read status. */
    public String readStatus;
}
