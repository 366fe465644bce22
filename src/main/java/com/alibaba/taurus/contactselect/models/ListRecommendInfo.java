/*
 * One entry of the picker's smart recommendation list (HomePanelModel.loadRecommendList): the
 * recommended employee as the recommendation endpoint returns it; toSearchStaff turns it into the
 * directory's Staff that the selection holds.
 */
package com.alibaba.taurus.contactselect.models;

import com.alibaba.dinggov.bundle.contact.model.Staff;

import java.io.Serializable;

public class ListRecommendInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public RecommendEmployee employee;

    public static class RecommendEmployee implements Serializable {

        private static final long serialVersionUID = 1L;

        public String accountId;
        public String employeeCode;
        public String employeeName;
        public String avatar;
        public String tenantId;
        public String domainCode;

        public Staff toSearchStaff() {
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
}
