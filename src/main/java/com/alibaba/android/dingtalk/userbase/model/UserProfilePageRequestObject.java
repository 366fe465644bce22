/*
 * A data object of the app (User Profile Page Request Object) that its views and services pass
 * around: it carries additionalCtrl, interconnect, mobile, orgId, queryCardOrgIds, staffId, uid,
 * uidCipher and more.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class UserProfilePageRequestObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public Map<String, String> additionalCtrl;
    public Map<String, String> interconnect;
    public String mobile;
    public long orgId;
    public List<Long> queryCardOrgIds;
    public String staffId;
    public long uid;
    public String uidCipher;
    public String utmMedium;
    public String utmSource;
}
