/*
 * A contact search by phone number or keyword (SearchInterface searchContactsByMobile): the
 * keyword, the page (offset, limit), the organization to search in (0 for all) and whether the
 * device's contacts are searched too.
 */
package taurus;

public class ContactSearchRequest {

    public String keyword;
    public int offset;
    public int limit;
    public long orgId;
    public boolean searchLocalContacts = true;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public void setSearchLocalContacts(boolean searchLocalContacts) {
        this.searchLocalContacts = searchLocalContacts;
    }
}
