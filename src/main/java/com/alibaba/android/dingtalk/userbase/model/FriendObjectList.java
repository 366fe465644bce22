/*
 * Holds one page of friends converted from FriendModelList: the entries, a cursor, and whether
 * more pages follow. Conversion goes in one direction only, from the IDL model.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FriendModel;
import com.alibaba.android.dingtalk.userbase.idl.FriendModelList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.LongParser;

public class FriendObjectList implements Serializable {
    private static final long serialVersionUID = -4908426337547990999L;

    public List<FriendObject> friendList;

    /**
     * 是否还有更多
     */
    public boolean hasMore;

    /**
     * Unboxed from the model's cursor and stored as is. This class does not read it.
     */
    public long cursor;


    public static FriendObjectList fromIdl(FriendModelList friendModelList) {
        if (friendModelList == null) {
            return null;
        }
        FriendObjectList friendObjectList = new FriendObjectList();

        // friendList is never null after fromIdl: a null model list gives an empty list. A null
        // entry becomes a null element, because FriendObject.fromIdl returns null for it.
        List<FriendObject> friendObjectArrayList = new ArrayList<FriendObject>();
        if (friendModelList.friendList != null) {
            for (FriendModel friendModel : friendModelList.friendList) {
                friendObjectArrayList.add(FriendObject.fromIdl(friendModel));
            }
        }
        friendObjectList.friendList = friendObjectArrayList;
        friendObjectList.cursor = LongParser.unbox(friendModelList.cursor);
        friendObjectList.hasMore = LongParser.unbox(friendModelList.hasMore);
        return friendObjectList;

    }

}
