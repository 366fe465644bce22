/*
 * A recommended contact as the app's views use it (the call home's recent contacts): uid, nick,
 * avatar media id, mobile and whether the user is active.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.RecommendResponseModel;

import java.io.Serializable;

public class RecommendResponseObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public long uid;
    public String avatar;
    public String nick;
    public String mobile;
    public boolean isActive;

    /** The contact of a service model; null for null. */
    public static RecommendResponseObject fromIdl(RecommendResponseModel model) {
        if (model == null) {
            return null;
        }
        RecommendResponseObject object = new RecommendResponseObject();
        object.uid = model.uid == null ? 0L : model.uid;
        object.avatar = model.avatar;
        object.nick = model.nick;
        object.mobile = model.mobile;
        object.isActive = model.isActive != null && model.isActive;
        return object;
    }
}
