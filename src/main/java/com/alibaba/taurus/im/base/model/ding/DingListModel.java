/*
 * One page of a ding list tab from the ding server (/gov/ding list query): the entries, the unread
 * and unread-comment counts of the tab, and whether another page follows. A new model is an empty
 * page.
 */
package com.alibaba.taurus.im.base.model.ding;

import com.alibaba.taurus.ding.model.dinglist.DingListInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DingListModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<DingListInfo> dingList = new ArrayList<>();
    public int unread;
    public int commentsUnread;
    public boolean hasMore;
}
