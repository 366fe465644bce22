/*
 * The fields of an employee and its account to change in one ContactService.updateStaff call;
 * built with StaffUpdate.Builder, fields left unset are sent empty.
 */
package com.alibaba.dinggov.bundle.contact.model;

public class StaffUpdate {

    private String tenantId;
    private String accountId;
    private String staffCode;
    private String staffName;
    private String jobLevelCode;
    private String idNum;
    private String postCode;
    private String marks;
    private String mobile;
    private String sexCode;
    private Long birthday;
    private String address;
    private String partyCode;
    private String avatar;

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getStaffCode() {
        return staffCode;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getJobLevelCode() {
        return jobLevelCode;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getMarks() {
        return marks;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSexCode() {
        return sexCode;
    }

    public Long getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getPartyCode() {
        return partyCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public static class Builder {

        private final StaffUpdate update = new StaffUpdate();

        public Builder setTenantId(String tenantId) {
            update.tenantId = tenantId;
            return this;
        }

        public Builder setAccountId(String accountId) {
            update.accountId = accountId;
            return this;
        }

        public Builder setCode(String code) {
            update.staffCode = code;
            return this;
        }

        public Builder setName(String name) {
            update.staffName = name;
            return this;
        }

        public Builder setAvatar(String avatar) {
            update.avatar = avatar;
            return this;
        }

        public StaffUpdate build() {
            return update;
        }
    }
}
