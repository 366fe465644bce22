/*
 * One status line of a user (for example away or in a meeting), as a profile carries it: its
 * icon, its text (status) and its extra part (ext, the emoji key).
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class PersonStatusObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public PersonStatusObjectExt ext;
    public String icon;
    public String status;
}
