/*
 * A department of an organization as the contact views keep it: ids, name, short name, member
 * count and department type.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class OrgDeptObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public long orgId;
    public long deptId;
    public String deptName;
    public String shortDept;
    public int memberCount;
    /** The department's type, passed to open-data callers under the key "type". */
    public int mDeptType;
}
