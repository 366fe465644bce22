/*
 * An organization the user may pick (for example as the one calls or meetings are made for)
 * besides the ones the user is employed in.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class OrganizationSelectObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public OrgInfoObject orgInfoObject;
}
