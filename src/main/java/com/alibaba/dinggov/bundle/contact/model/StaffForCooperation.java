/*
 * A staff member as the cooperation endpoints return it (pageSubGovEmployeeAccount /
 * pageSearchGovEmployeeAccount); toStaff turns it into the directory's Staff.
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

public class StaffForCooperation implements Serializable {

    private static final long serialVersionUID = 1L;

    public String accountId;
    public String employeeCode;
    public String employeeName;
    public String avatar;
    public String tenantId;
    public String domainCode;

    public Staff toStaff() {
        Staff staff = new Staff();
        staff.accountId = accountId;
        staff.code = employeeCode;
        staff.name = employeeName;
        staff.avatar = avatar;
        staff.tenantId = tenantId;
        staff.domainCode = domainCode;
        return staff;
    }
}
