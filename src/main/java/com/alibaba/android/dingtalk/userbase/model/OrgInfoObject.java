/*
 * An organization as the contact views keep it: ids, name, logo, authentication and rights
 * levels, industry, whether the user may manage it, its settings and extra data (ext, JSON).
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class OrgInfoObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public long orgId;
    public String orgName;
    public String corpId;
    public String logoMediaId;
    /** The uid the user has inside this organization. */
    public long uid;
    public int authLevel;
    public int rightsLevel;
    public int industryCode;
    public String industryDesc;
    public boolean managePermission;
    public String ext;
    public OrganizationSettingsObject settingsObject;
}
