/*
 * The data a name-card row of the profile page shows: the profile it belongs to plus the name-card
 * fields of that person in the organization the page is opened in (job title, department, company,
 * mobile number and e-mail).
 */
package com.alibaba.android.dingtalk.userbase.extensionpoint;

public class ProfileNameCardEntryObject extends ProfileEntryObject {

    private static final long serialVersionUID = 1L;

    public String title;
    public String deptName;
    public String orgName;
    public String mobile;
    public String email;
}
