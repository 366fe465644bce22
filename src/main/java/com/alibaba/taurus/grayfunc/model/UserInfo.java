/*
 * Who the gray-config engine evaluates rules for: app and OS version, OS type, main organisation
 * and user id.
 */
package com.alibaba.taurus.grayfunc.model;

public class UserInfo {

    public String appVersion;
    public String mainOrgId;
    public String osVersion;
    public String osType;
    public String uid;

    @Override
    public String toString() {
        return "UserInfo{appVersion=" + appVersion + ", mainOrgId=" + mainOrgId + ", osVersion=" + osVersion
                + ", osType=" + osType + ", uid=" + uid + "}";
    }
}
