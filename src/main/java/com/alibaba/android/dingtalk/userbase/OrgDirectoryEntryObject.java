/*
 * An entry shown in an org's directory page: its code, name, icon (media id) and the URL its
 * click opens.
 */
package com.alibaba.android.dingtalk.userbase;

import java.io.Serializable;

public class OrgDirectoryEntryObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code;
    public String name;
    public String iconMediaId;
    public String actionUrl;
}
