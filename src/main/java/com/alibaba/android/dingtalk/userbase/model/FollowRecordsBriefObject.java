/*
 * Summarizes follow records as a total count and the date of the last record. The summary is
 * converted from FollowRecordsBriefModel and back.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FollowRecordsBriefModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

import taurus.LongParser;

public class FollowRecordsBriefObject implements Serializable {
    private static final long serialVersionUID = -2454074174193667932L;
    @Expose
    public int totalCount;

    @Expose
    public Date lastRecordDate;

    public static FollowRecordsBriefObject fromIDLModel(FollowRecordsBriefModel briefModel) {
        if (briefModel == null) {
            return null;
        }

        FollowRecordsBriefObject briefObject = new FollowRecordsBriefObject();
        briefObject.totalCount = LongParser.unbox(briefModel.totalCount);
        // The Date instance is shared with the model, not copied, so mutating it changes both
        // objects.
        briefObject.lastRecordDate = briefModel.lastRecordDate;
        return briefObject;

    }

    /**
     * As an instance method there is no null check here; the caller must already hold an object.
     * It builds a fresh model on every call.
     */
    public FollowRecordsBriefModel toIDLModel() {
        FollowRecordsBriefModel briefModel = new FollowRecordsBriefModel();
        briefModel.totalCount = this.totalCount;
        briefModel.lastRecordDate = this.lastRecordDate;
        return briefModel;
    }
}
