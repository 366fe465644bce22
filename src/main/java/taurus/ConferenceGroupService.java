/*
 * Declares a conference chat-group feature: a session is bound, a group is created at most once
 * per conference and reported through a callback, the group's conversation id and unread count are
 * pushed to a listener, and release ends the binding.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

/**
 * conference chat group service
 */
public interface ConferenceGroupService {

    void bindSession(IConfSession session);

    /**
     * must call me if no longer use
     */
    void release();

    /**
     * create talk group
     */
    void createGroup(ResultCallback<String> callback);

    /**
     * listen group events
     */
    void setListener(ConferenceGroupListener listener);

    /**
     * get existing created group
     *
     * @return null if no group created
     */
    String getGroupCid();

    /**
     * get member limit below which any member can create the group
     */
    int getMaxMembers();


    /**
     * @return true if can create group
     */
    boolean canCreateGroup();

    /**
     * group event listener
     */
    interface ConferenceGroupListener {

        void onGroupCreated(String groupCid);

        void onUnreadCount(int unreadCount);
    }
}
