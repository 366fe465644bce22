/*
 * Copies an organization change notice from its IDL model into a serializable, Gson-exposed
 * object.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrganizationChangeModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import taurus.LongParser;

public class OrganizationChangeObject implements Serializable {
    private static final long serialVersionUID = -4494231490934452399L;

    @Expose public long time;
    @Expose public String brief;
    @Expose public long orgId;
    @Expose public boolean isLevelChange;
    @Expose public boolean userRightsChange;
    @Expose public boolean crmChange;

    /**
     * Never returns null. A null IDL gives time and orgId 0, brief null and every change flag
     * false, so a missing change cannot be told from an empty one by a null check. Boxed numbers
     * and flags are unboxed through LongParser.
     */
    public static OrganizationChangeObject fromIDLModel(OrganizationChangeModel organizationChangeIDLObject) {
        OrganizationChangeObject organizationChangeJavaObject = new OrganizationChangeObject();
        if (organizationChangeIDLObject != null) {
            organizationChangeJavaObject.time = LongParser.unboxLong(organizationChangeIDLObject.time);
            organizationChangeJavaObject.brief = organizationChangeIDLObject.brief;
            organizationChangeJavaObject.orgId = LongParser.unboxLong(organizationChangeIDLObject.orgId);
            organizationChangeJavaObject.isLevelChange = LongParser.unboxBoolean(organizationChangeIDLObject.isLevelChange);
            organizationChangeJavaObject.userRightsChange = LongParser.unboxBoolean(organizationChangeIDLObject.userRightsChange);
            organizationChangeJavaObject.crmChange = LongParser.unboxBoolean(organizationChangeIDLObject.crmChange);
        }
        return organizationChangeJavaObject;
    }
}
