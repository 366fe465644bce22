/*
 * Plain bean with five string fields describing one user, carried as the payload of
 * UserInfoResponse. Each field is null until its setter runs, and values are kept exactly as
 * given, with no trimming or format checks. The class does not override toString, so printing it
 * shows only the class name and identity hash.
 */
package com.jaltatix.emm.stategy.entity;

public class UserInfoContent {
    private String areaCode;
    private String employeeCode;
    private String jobNumber;
    private String lastFourPhoneNumber;
    private String userName;

    public String getAreaCode() {
        return areaCode;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getLastFourPhoneNumber() {
        return lastFourPhoneNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public void setLastFourPhoneNumber(String lastFourPhoneNumber) {
        this.lastFourPhoneNumber = lastFourPhoneNumber;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
