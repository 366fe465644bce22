/*
 * Holds the options chosen when accepting a friend request and converts them to and from
 * FriendRequestAcceptModel. The options are alias, tags, remark, whether to show the mobile
 * number, and whether to hide. fromIdl is static and returns null for null input. toIdl is an
 * instance method that copies the five fields back.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FriendRequestAcceptModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

import taurus.LongParser;

public class FriendRequestAcceptObject implements Serializable{
    private static final long serialVersionUID = 4262585375214682031L;

    /**别名*/
    @Expose
    public String alias;

    /**标签*/
    @Expose
    public List<String> tags;

    /**备注*/
    @Expose
    public String remark;

    /**是否公示手机号*/
    @Expose
    public boolean isShowMobile;

    /**是否隐藏*/
    @Expose
    public boolean isHide;

    public static FriendRequestAcceptObject fromIdl(FriendRequestAcceptModel friendRequestAcceptModel){
        if (friendRequestAcceptModel == null){
            return null;
        }
        FriendRequestAcceptObject friendRequestAcceptObject = new FriendRequestAcceptObject();
        friendRequestAcceptObject.alias = friendRequestAcceptModel.alias;
        // The tags list is shared with the model, not copied, so an edit on either side shows in
        // both.
        friendRequestAcceptObject.tags = friendRequestAcceptModel.tags;
        friendRequestAcceptObject.remark = friendRequestAcceptModel.remark;
        // Both flags are unboxed into primitive booleans, so on this side they always hold a
        // definite true or false.
        friendRequestAcceptObject.isShowMobile = LongParser.unbox(friendRequestAcceptModel.isShowMobile);
        friendRequestAcceptObject.isHide = LongParser.unbox( friendRequestAcceptModel.isHide);
        return friendRequestAcceptObject;
    }

    /**
     * Builds a new model on each call. tags is handed over by reference, so edits to that list
     * after the call also show in the returned model.
     */
    public FriendRequestAcceptModel toIdl(){
        FriendRequestAcceptModel friendRequestAcceptModel = new FriendRequestAcceptModel();
        friendRequestAcceptModel.alias = this.alias;
        friendRequestAcceptModel.tags = this.tags;
        friendRequestAcceptModel.remark = this.remark;
        friendRequestAcceptModel.isShowMobile = this.isShowMobile;
        friendRequestAcceptModel.isHide = this.isHide;

        return friendRequestAcceptModel;
    }
}
