/*
 * A shortcut the workbench tab can open instead of an organisation's app list: its kind (type)
 * and target (value), with the tab name and icon shown for it.
 */
package com.alibaba.dingtalk.oabase.models;

import java.io.Serializable;

public class ShortcutObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String value;
    public String workTabName;
    public String icon;

    public String getWorkTabName() {
        return workTabName;
    }

    public String getIcon() {
        return icon;
    }
}
