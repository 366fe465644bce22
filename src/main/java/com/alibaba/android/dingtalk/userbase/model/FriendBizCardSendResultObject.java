/*
 * Wraps the status code of sending a business card to a friend. It converts that code to and from
 * FriendBizCardSendResultModel.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FriendBizCardSendResultModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import taurus.LongParser;

public class FriendBizCardSendResultObject implements Serializable {
    @Expose
    public int status;

    public static FriendBizCardSendResultObject fromIdl(FriendBizCardSendResultModel friendBizCardSendResultModel){
        if (friendBizCardSendResultModel == null) {
            return null;
        }

        FriendBizCardSendResultObject result = new FriendBizCardSendResultObject();
        result.status = LongParser.unbox(friendBizCardSendResultModel.status);
        return result;
    }

    /**
     * The argument must be non-null: there is no guard, so a null argument throws
     * NullPointerException when its status is read.
     */
    public static FriendBizCardSendResultModel toIdl(FriendBizCardSendResultObject friendBizCardSendResultObject){
        FriendBizCardSendResultModel friendBizCardSendResultModel = new FriendBizCardSendResultModel();
        friendBizCardSendResultModel.status = friendBizCardSendResultObject.status;
        return friendBizCardSendResultModel;
    }
}
