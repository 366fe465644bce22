/*
 * The process-wide store of the staff records the contact service has loaded, by account id: every
 * load and search saves its results here, and the cached reads (getCurrentStaff, getCachedStaff)
 * answer from it without a request.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Staff;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class StaffStore {

    private static final StaffStore INSTANCE = new StaffStore();

    private final ConcurrentHashMap<String, Staff> staffs = new ConcurrentHashMap<>();

    public static StaffStore getInstance() {
        return INSTANCE;
    }

    /** The last saved record of this account, or null. */
    public Staff getStaff(String accountId) {
        return accountId == null ? null : staffs.get(accountId);
    }

    /** The saved records of these accounts, in their order; accounts never saved are left out. */
    public List<Staff> getStaffs(List<String> accountIds) {
        List<Staff> result = new ArrayList<>();
        if (accountIds != null) {
            for (String accountId : accountIds) {
                Staff staff = getStaff(accountId);
                if (staff != null) {
                    result.add(staff);
                }
            }
        }
        return result;
    }

    public void save(Staff staff) {
        if (staff != null && staff.accountId != null) {
            staffs.put(staff.accountId, staff);
        }
    }

    public void saveAll(List<Staff> list) {
        if (list != null) {
            for (Staff staff : list) {
                save(staff);
            }
        }
    }
}
