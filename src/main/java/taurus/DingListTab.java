/*
 * One tab of the Ding list as the page shows it: its key (all, unread, sent, new_comment), its
 * localized title, the items, the unread and unread-comment counts and whether more can be loaded.
 */
package taurus;

import com.alibaba.taurus.ding.model.dinglist.DingListItemVO;

import java.util.List;

public class DingListTab {
    public final String key;
    public final String title;
    public final List<DingListItemVO> dingList;
    public int unread;
    public int commentsUnread;
    public boolean hasMore;

    public DingListTab(String key, String title, List<DingListItemVO> dingList) {
        this.key = key;
        this.title = title;
        this.dingList = dingList;
    }
}
