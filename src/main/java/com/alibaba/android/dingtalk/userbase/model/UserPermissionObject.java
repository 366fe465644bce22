/*
 * Holds six user permission flags as Gson-exposed, serializable booleans that all start as true.
 * fromIdl copies them in from the IDL model, converting each through LongParser, and toIdl copies
 * them straight back out. The two methods share no state. Either one returns a fresh object rather
 * than null when its argument is null.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.UserPermissionModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import taurus.LongParser;

public class UserPermissionObject implements Serializable{

	private static final long serialVersionUID = -7954254475017863798L;

    // 能否被发送消息
    @Expose
    public boolean canBeSentMsg = true;

    // 能否被发送好友请求
    @Expose
    public boolean canBeSentFriendRequest = true;
    
    // 能被发ding
    @Expose
    public boolean canBeSendDing = true;
    
    // 可以发起电话会议
    @Expose
    public boolean canBeSendConference = true;
    
    // 可以显示手机号
    @Expose
    public boolean couldShowMobile = true;
    
    // 可以创建企业
    @Expose
    public boolean couldCreateOrg = true;
    
	/**
	 * A null model returns an object with every permission left at true.
	 */
	public static UserPermissionObject fromIdl(UserPermissionModel pbModel) {
		UserPermissionObject obj = new UserPermissionObject();
		if (pbModel != null) {
			obj.canBeSentFriendRequest = LongParser.toBoolean(pbModel.canBeSendFriendRequest);
			obj.canBeSentMsg = LongParser.toBoolean(pbModel.canBeSentMsg);
			// From here on, LongParser.toBoolean is given true as a second argument, while the two
			// calls above use the one-argument form; keep this split in mind when adding or moving
			// a flag.
			obj.canBeSendDing = LongParser.toBoolean(pbModel.canBeSendDing, true);
			obj.canBeSendConference = LongParser.toBoolean(pbModel.canBeSendConference, true);
			obj.couldShowMobile = LongParser.toBoolean(pbModel.couldShowMobile, true);
			obj.couldCreateOrg = LongParser.toBoolean(pbModel.couldCreateOrg, true);
		}
		return obj;
	}

	/**
	 * A null argument returns a new model with none of its fields assigned here.
	 */
	public static UserPermissionModel toIdl(UserPermissionObject obj) {
		UserPermissionModel pbtModule = new UserPermissionModel();
		if (obj != null) {
			// The IDL side is spelled canBeSendFriendRequest while this class uses
			// canBeSentFriendRequest, so a rename on either side must keep this pairing and the
			// matching line in fromIdl.
			pbtModule.canBeSendFriendRequest = obj.canBeSentFriendRequest;
			pbtModule.canBeSentMsg = obj.canBeSentMsg;
			pbtModule.canBeSendDing = obj.canBeSendDing;
			pbtModule.canBeSendConference = obj.canBeSendConference;
			pbtModule.couldShowMobile = obj.couldShowMobile;
			pbtModule.couldCreateOrg = obj.couldCreateOrg;
		}
		return pbtModule;
	}
}
