/*
 * What a contact search hit adds to an organization node (OrgNodeItemObject.fromSearchExtra): how
 * the hit was recalled and how credible it is, the explanation, title, mobile and employee status
 * shown with it, the extra hit field, the department to show and the intimacy type.
 */
package com.alibaba.android.dingtalk.search.base.idl.object;

import java.io.Serializable;

public class SearchExtra2OrgModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String searchCallbackMode;
    public double searchCredibility;
    public String explain;
    public String title;
    public String mobile;
    public int empStatus;
    public String extHitField;
    public String showDept;
    public String intimacyType;
}
