/*
 * Serializable record of one conference member that copies field by field to and from
 * ConfMemberInfoModel and gives a compact string for logging.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.ConfMemberInfoModel;

import java.io.Serializable;

import taurus.StringUtils2;

public class ConfMemberInfoObject implements Serializable{
    public Long uid;
    public Integer status;
    public String nickName;
    public String mediaId;
    public Boolean canSpeek;
    public String hangupCause;

    /**
     * A null model returns this unchanged, so the result is never null. A non-null model
     * overwrites every field, and any null in the model becomes null here too.
     */
    public ConfMemberInfoObject fromIDLModel(ConfMemberInfoModel model){
        if(model == null){
            return this;
        }
        this.uid = model.uid;
        this.status = model.status;
        this.nickName = model.nickName;
        this.mediaId = model.mediaId;
        this.canSpeek = model.canSpeek;
        this.hangupCause = model.hangupCause;
        return this;
    }

    public ConfMemberInfoModel toIDLModel(){
        ConfMemberInfoModel model = new ConfMemberInfoModel();
        model.uid = this.uid;
        model.status = this.status;
        model.nickName = this.nickName;
        model.mediaId = this.mediaId;
        model.canSpeek = this.canSpeek;
        model.hangupCause = this.hangupCause;
        return model;

    }
    @Override
    public String toString() {
        // Null uid, status and canSpeek print as 0, -1 and false, so a missing value looks the
        // same as a real one in logs. For example, uid 7 with status and canSpeek null prints
        // uid=7, status=-1 and speak=false.
        return StringUtils2.concat("MemInfo:","uid=",(this.uid!=null)?this.uid.toString():"0"
                ,",status=",(this.status!=null)?this.status.toString():"-1",",nick=",nickName,",speak=",(this.canSpeek!=null)?this.canSpeek.toString():"false"
                ,",cause=",this.hangupCause);
    }
}
