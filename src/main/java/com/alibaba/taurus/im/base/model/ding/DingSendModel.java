/*
 * A ding to send, urge or modify, as the ding send/modify requests carry it: creator and receivers,
 * source, delivery type, body in the old and new form, schedule and reminder, the additional types
 * (such as "schedule"), the scene it is sent from ("session" or ""), and for a modification which
 * parts changed (modifyType, e.g. "modify_content,modify_attachment") and whether receivers are
 * told. Built empty by the composer, or from a DingModel (for the sender's view of a ding).
 */
package com.alibaba.taurus.im.base.model.ding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DingSendModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String dingId;
    /** True when an existing ding is sent again to remind its receivers. */
    public boolean urge;

    public DingModel.Target creator;
    public List<DingModel.Target> receiverList;
    public DingModel.Source source;

    public String notifyType;
    public String bodyType;
    public String dingBody;
    public String textType;
    public String newDingBody;
    public String newDingBodyContentType;
    public String newDingTextType;

    public long createTime;
    public long scheduleTime;
    public long remindTime;
    public int remindType;
    public List<String> additionalTypes;
    public String scene;

    public String modifyType;
    public boolean requireNotify;

    public DingSendModel() {
    }

    /** The sender's view of an existing ding: its receivers and content. */
    public DingSendModel(DingModel model) {
        if (model == null) {
            receiverList = new ArrayList<>(0);
            return;
        }
        dingId = model.dingId;
        creator = model.creator;
        receiverList = model.receivers != null ? model.receivers : new ArrayList<DingModel.Target>(0);
        source = model.source;
        notifyType = model.notifyType;
        bodyType = model.bodyType;
        dingBody = model.dingBody;
        textType = model.textType;
        newDingBody = model.newDingBody;
        newDingBodyContentType = model.newDingBodyContentType;
        newDingTextType = model.newDingTextType;
        createTime = model.createTime;
        scheduleTime = model.scheduleTime;
        additionalTypes = model.additionalTypes;
    }
}
