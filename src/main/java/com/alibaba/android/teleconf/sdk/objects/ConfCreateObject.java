/*
 * Converts a conference-creation result between the ConfCreateModel IDL model and this
 * serializable object. fromIDLModel fills this instance and toIDLModel builds a new model, with
 * the broadcast list carried in the model's displayInfoList.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.ConfCreateModel;

import java.io.Serializable;
import java.util.List;

import taurus.LongParser;

public class ConfCreateObject implements Serializable {
    /**
     * 会议ID
     */
    public Long conferenceId;

    /**
     * 错误码
     */
    public Integer code;

    /**
     * 原因
     */
    public String cause;

    //会议的广播信息
    public List<String> mBroadcastInfoList;

    /**
     * A null model returns null rather than this, so callers must null-check the result. Otherwise
     * every field is overwritten and this is returned for chaining. The list is assigned by
     * reference, not copied.
     */
    public ConfCreateObject fromIDLModel(ConfCreateModel model){
        if(model == null){
            return null;
        }
        this.conferenceId = LongParser.toBoxed(model.conferenceId);
        this.code = LongParser.toBoxed(model.code);
        this.cause = model.cause;
        this.mBroadcastInfoList = model.displayInfoList;
        return this;
    }
    public ConfCreateModel toIDLModel(){
        ConfCreateModel model = new ConfCreateModel();
        model.conferenceId = this.conferenceId;
        model.code = this.code;
        model.cause = this.cause;
        model.displayInfoList = this.mBroadcastInfoList;
        return model;
    }

}
