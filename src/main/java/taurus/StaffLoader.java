/*
 * Loads staff for ContactService.queryStaff / queryStaffs: it hands the query to the contact
 * service registered in the service locator (loadStaff / loadStaffs), which fetches the records
 * from the server and saves them in StaffStore.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Staff;

import java.util.List;

public class StaffLoader {

    public void load(StaffQuery query, ResultCallback<Staff> cb) {
        ServiceLocator2.getService(ContactService.class).loadStaff(query, cb);
    }

    public void load(StaffListQuery query, ResultCallback<List<Staff>> cb) {
        ServiceLocator2.getService(ContactService.class).loadStaffs(query, cb);
    }
}
