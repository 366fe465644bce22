/*
 * What the workbench showed last: an organisation (oaType 1, by orgId) or a shortcut (oaType 2).
 */
package com.alibaba.dingtalk.oabase.models;

import java.io.Serializable;

public class OALoadModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public int oaType;
    public long orgId;
    public ShortcutObject shortcutObject;
}
