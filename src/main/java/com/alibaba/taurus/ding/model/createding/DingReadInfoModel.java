/*
 * Who has read a ding and who has not yet, as users. A new model has both lists null, which
 * callers treat as a ding without known receivers.
 */
package com.alibaba.taurus.ding.model.createding;

import com.alibaba.taurus.user.interfaze.model.User;

import java.io.Serializable;
import java.util.List;

public class DingReadInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<User> readList;
    public List<User> unreadList;

    public int getReadCount() {
        return readList == null ? 0 : readList.size();
    }

    public int getUnreadCount() {
        return unreadList == null ? 0 : unreadList.size();
    }
}
