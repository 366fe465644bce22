/*
 * One load of the Ding list: the tab that was loaded (all, unread, sent or new comments), filled
 * in the field of that tab, and the load type the request was made with.
 */
package taurus;

public class DingListResult {
    public String loadType;
    public DingListTab allTab;
    public DingListTab unreadTab;
    public DingListTab sentTab;
    public DingListTab commentTab;
}
