/*
 * A receiver's view of a ding: who sent it, when, and whether the current user has read it
 * ("read" or "unread"). The read status is the one the client filled into the DingModel, or else
 * the first receiver entry's, which for a received ding is the current user's.
 */
package com.alibaba.taurus.im.base.model.ding;

import java.io.Serializable;

public class DingReceiveModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String dingId;
    public DingModel.Target creator;
    public DingModel.Source source;
    public long createTime;
    public String readStatus;

    public DingReceiveModel() {
    }

    public DingReceiveModel(DingModel model) {
        if (model == null) {
            return;
        }
        dingId = model.dingId;
        creator = model.creator;
        source = model.source;
        createTime = model.createTime;
        readStatus = model.readStatus;
        if (readStatus == null && model.receivers != null && !model.receivers.isEmpty()
                && model.receivers.get(0) != null) {
            readStatus = model.receivers.get(0).readStatus;
        }
    }
}
