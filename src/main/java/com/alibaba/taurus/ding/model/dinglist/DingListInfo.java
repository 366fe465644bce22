/*
 * One entry of a ding list page: the ding with its creator, receivers and source, whether the
 * current user created it (currentCreator) or has read it (currentRead), its state and delivery
 * type, the new-form body, times in epoch milliseconds and the comment and receiver counters
 * (statistics, which may be absent).
 */
package com.alibaba.taurus.ding.model.dinglist;

import com.alibaba.taurus.im.base.model.ding.DingModel;

import java.io.Serializable;
import java.util.List;

public class DingListInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Comment and receiver counters of a ding. */
    public static class Statistics implements Serializable {
        private static final long serialVersionUID = 1L;

        public long commentCount;
        public long unreadCommentCount;
        public long receiverCount;
        public long unreadReceiverCount;
    }

    public String dingId;
    public DingModel.Target creator;
    public List<DingModel.Target> receivers;
    public DingModel.Source source;

    public boolean currentCreator;
    public boolean currentRead;

    public String dingStatus;
    public String notifyType;
    public List<String> additionalTypes;

    public String newDingBody;
    public String newDingBodyContentType;
    public String newDingTextType;

    public long createTime;
    public long modifyTime;
    public long scheduleTime;

    public Statistics statistics;
}
