/*
 * A request to call someone (caller and callee uids, the callback number as cid, and whether to
 * check if the callee can be reached by VoIP), turned into the call service's TeleChatModel.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.TeleChatModel;

import java.io.Serializable;

public class TeleChatObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public Long callerUid;
    public Long calleeUid;
    public String cid;
    public Boolean isDetectVoip;

    public TeleChatModel toIDLModel() {
        TeleChatModel model = new TeleChatModel();
        model.callerUid = callerUid;
        model.calleeUid = calleeUid;
        model.cid = cid;
        model.isDetectVoIP = isDetectVoip;
        return model;
    }
}
