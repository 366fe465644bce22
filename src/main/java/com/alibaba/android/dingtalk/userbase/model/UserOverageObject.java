/*
 * Converts a user's remaining ding text count, remaining call minutes and rights level between the
 * IDL model and a Gson-exposed, serializable object, in both directions through static helpers.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.UserOverageModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import taurus.LongParser;

@Deprecated
public class UserOverageObject implements Serializable{

	private static final long serialVersionUID = -7954254475012864798L;

	// 发ding短信剩余条数
    @Expose
    public int dingTimes = 0;

    // 电话剩余分钟数
    @Expose
    public long callMins = 0L;

    // 权责等级
    @Expose
    public int userRightsLevel = -1;

	/**
	 * A null model returns an object keeping the field defaults: 0 ding texts, 0 call minutes and
	 * rights level -1. Otherwise each IDL field is converted through LongParser.
	 */
	public static UserOverageObject fromIdl(UserOverageModel pbModel) {
		UserOverageObject obj = new UserOverageObject();
		if (pbModel != null) {
			obj.dingTimes = LongParser.toInt(pbModel.dingTimes);
			obj.callMins = LongParser.toLong(pbModel.callMins);
			obj.userRightsLevel = LongParser.toInt(pbModel.userRightsLevel);
		}
		return obj;
	}

	/**
	 * A null argument returns a new model with none of its fields assigned here, rather than one
	 * carrying this class's defaults.
	 */
	public static UserOverageModel toIdl(UserOverageObject obj) {
		UserOverageModel pbtModule = new UserOverageModel();
		if (obj != null) {
            pbtModule.dingTimes = obj.dingTimes;
            pbtModule.callMins = obj.callMins;
            pbtModule.userRightsLevel = obj.userRightsLevel;
		}
		return pbtModule;
	}
}
