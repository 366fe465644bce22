/*
 * One page of a staff list that the contact selector loads: the staff of the page, its number
 * (from 1) and whether more pages follow.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Staff;

import java.util.List;

public class StaffListData {
    public List<Staff> staffs;
    public int page;
    public boolean hasMore;
}
