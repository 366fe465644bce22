/*
 * What a new ding (an urgent reminder or a task) is made of: content, receivers (user ids,
 * executors, cc), how and when they are reminded, an attachment, its parent ding and business
 * type. Built through Builder, whose unset values keep their defaults.
 */
package com.alibaba.android.ding.base.objects;

import com.alibaba.android.ding.base.interfaces.DingConstants;

import java.io.Serializable;
import java.util.List;

public class DingCreateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String content;
    public List<Long> userIds;
    public int remindType;
    public long delay;
    public DingAttachmentObject attachment;
    public int flags;
    public String parentDingId;
    public int bizType;
    public int subBizType;
    public List<Long> executorUids;
    public List<Long> ccUids;
    public int ccUidCount;
    public long deadline;
    public int sendAlertType;
    public DingConstants.DEADLINE_REMIND_TYPE deadlineRemindType;
    public int remindAlertType;
    public boolean multiConfirmEnabled;

    public static class Builder {
        private final DingCreateInfo info = new DingCreateInfo();

        public Builder setContent(String content) {
            info.content = content;
            return this;
        }

        public Builder setUserIds(List<Long> userIds) {
            info.userIds = userIds;
            return this;
        }

        public Builder setRemindType(int remindType) {
            info.remindType = remindType;
            return this;
        }

        public Builder setDelay(long delay) {
            info.delay = delay;
            return this;
        }

        public Builder setAttachment(DingAttachmentObject attachment) {
            info.attachment = attachment;
            return this;
        }

        public Builder setFlags(int flags) {
            info.flags = flags;
            return this;
        }

        public Builder setParentDingId(String parentDingId) {
            info.parentDingId = parentDingId;
            return this;
        }

        public Builder setBizType(int bizType) {
            info.bizType = bizType;
            return this;
        }

        public Builder setSubBizType(int subBizType) {
            info.subBizType = subBizType;
            return this;
        }

        public Builder setExecutorUids(List<Long> executorUids) {
            info.executorUids = executorUids;
            return this;
        }

        public Builder setCcUids(List<Long> ccUids) {
            info.ccUids = ccUids;
            return this;
        }

        public Builder setCcUidCount(int ccUidCount) {
            info.ccUidCount = ccUidCount;
            return this;
        }

        public Builder setDeadline(long deadline) {
            info.deadline = deadline;
            return this;
        }

        public Builder setSendAlertType(int sendAlertType) {
            info.sendAlertType = sendAlertType;
            return this;
        }

        public Builder setDeadlineRemindType(DingConstants.DEADLINE_REMIND_TYPE deadlineRemindType) {
            info.deadlineRemindType = deadlineRemindType;
            return this;
        }

        public Builder setRemindAlertType(int remindAlertType) {
            info.remindAlertType = remindAlertType;
            return this;
        }

        public Builder setMultiConfirmEnabled(boolean multiConfirmEnabled) {
            info.multiConfirmEnabled = multiConfirmEnabled;
            return this;
        }

        public DingCreateInfo build() {
            return info;
        }
    }
}
