/*
 * Holds one org position copied from its IDL model, with boxed ids and the main flag unboxed
 * through LongParser.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgPositionModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import taurus.LongParser;

public class OrgPositionObject implements Serializable {
    @Expose
    public long orgId;
    @Expose
    public long deptId;
    @Expose
    public String staffId;
    @Expose
    public boolean isMain;
    @Expose
    public String title;

    @Expose
    public String workStation;

    /**
     * Fills this instance in place rather than returning a new one. A null item leaves every field
     * unchanged, so a reused instance keeps its old values.
     */
    public void fromIDLModel(OrgPositionModel item) {
        if (item != null) {
            this.orgId = LongParser.unboxLong(item.orgId);
            this.deptId = LongParser.unboxLong(item.deptId);
            this.staffId = item.staffId;
            this.isMain = LongParser.unboxBoolean(item.isMain);
            this.title = item.title;
            this.workStation = item.workStation;
        }
    }
}
