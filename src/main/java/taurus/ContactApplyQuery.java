/*
 * One page request of the contact (friend) applications (ContactService.pageContactApply): whose
 * applications, the index the page starts at (the previous page's nextIndex), the page size, and
 * whether the unread count and total size are wanted.
 */
package taurus;

public class ContactApplyQuery {

    public String tenantId;
    public String userId;
    public String currentIndex;
    public int pageSize;
    public boolean queryAll;
    public Boolean returnUnReadNum = Boolean.FALSE;
    public Boolean returnTotalSize = Boolean.FALSE;
}
