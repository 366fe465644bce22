/*
 * A staff member of the contact directory as a search result carries it: the staff record and the
 * intent (as a URI string) that opens that staff again from the search history.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Staff;

public class StaffInfo {
    public Staff staff;
    public String mStaffIntent;

    public String getAccountId() {
        return staff != null ? staff.accountId : null;
    }

    public String getAvatar() {
        return staff != null ? staff.avatar : null;
    }
}
