/*
 * Holds one error pushed for a conference and converts it to and from the ConfErrorPushModle IDL
 * model. On the way in, the numeric fields pass through LongParser.toPrimitive so they can be
 * stored as primitive longs; toIDLModel assigns them back directly.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.ConfErrorPushModle;

import java.io.Serializable;

import taurus.LongParser;

public class ConfErrorPushObject implements Serializable{

    /**
     * 会议ID
     */
    public long conferenceId;

    /**
     * 当前参会人的ID
     */
    public long callerId;

    public String action;

    /**
     * 引发此次错误的原因
     */
    public String cause;

    /**
     * 时间戳
     */
    public long time;

    /**
     * 序列号
     */
    public long sequenceId;
    /**
     * 错误级别
     */
    public long level;


    /**
     * Unlike ConfCreateObject.fromIDLModel, a null model leaves every field as it was and still
     * returns this, so the result is never null and callers can chain on it.
     */
    public ConfErrorPushObject fromIDLModel(ConfErrorPushModle modle){
        if(modle != null){
            this.conferenceId = LongParser.toPrimitive(modle.conferenceId);
            this.callerId = LongParser.toPrimitive(modle.callerId);
            this.action = modle.action;
            this.cause = modle.cause;
            this.time = LongParser.toPrimitive(modle.time);
            this.sequenceId = LongParser.toPrimitive(modle.sequenceId);
            this.level = LongParser.toPrimitive(modle.level);
        }
        return this;
    }

    /**
     * Always builds a fresh model, but the action and cause strings are the same references held
     * by this object.
     */
    public ConfErrorPushModle toIDLModel(){
        ConfErrorPushModle modle = new ConfErrorPushModle();
        modle.conferenceId = this.conferenceId;
        modle.callerId = this.callerId;
        modle.action = this.action;
        modle.cause = this.cause;
        modle.time = this.time;
        modle.sequenceId = this.sequenceId;
        modle.level = this.level;
        return modle;
    }


}
