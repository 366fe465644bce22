/*
 * The IM SDK's group nick service: reads members' nicks in a group and changes one's own.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

import java.util.List;

public interface GroupNickService {

    void getGroupNick(String conversationId, long openId, Callback<GroupNickObject> callback);

    /** The member's group nick as this device knows it, answered at once; null when unknown. */
    GroupNickObject getGroupNickSync(String conversationId, long openId, boolean localOnly);

    void listGroupNicks(String conversationId, List<Long> openIds, Callback<List<GroupNickObject>> callback);

    void updateGroupNick(GroupNickObject groupNickObject, Callback<Void> callback);

    void updateLocalGroupNicks(List<GroupNickObject> groupNickObjects, Callback<Integer> callback);

    /**
     * The same local update, with the callers' wish whether the nick listeners hear of it; a
     * service that does not tell the two apart stores the nicks as the two-argument form does.
     */
    default void updateLocalGroupNicks(List<GroupNickObject> groupNickObjects, Callback<Integer> callback,
                                       boolean notifyListeners) {
        updateLocalGroupNicks(groupNickObjects, callback);
    }

    void addGroupNickListener(GroupNickListener listener);

    void removeGroupNickListener(GroupNickListener listener);
}
