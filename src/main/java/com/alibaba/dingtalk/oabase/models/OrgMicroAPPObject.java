/*
 * An organisation with its micro apps (work apps): the org's id, corp id, name, icon and logo, the
 * id of its all-staff conversation (orgCid), whether the entry was set up by the user
 * (isCustomed), and the apps themselves.
 */
package com.alibaba.dingtalk.oabase.models;

import java.io.Serializable;
import java.util.List;

public class OrgMicroAPPObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long orgId;
    public String corpId;
    public String orgName;
    public String orgIcon;
    public String orgLogo;
    public String orgCid;
    public boolean isCustomed;
    public List<MicroAPPObject> microAPPList;
}
