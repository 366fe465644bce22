/*
 * A data object of the app (Toolbar Item Object) that its views and services pass around: it
 * carries mActionUrl.
 */
package com.alibaba.android.dingtalkim.base.shortcut.object;

import java.io.Serializable;

public class ToolbarItemObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mActionUrl;
}
