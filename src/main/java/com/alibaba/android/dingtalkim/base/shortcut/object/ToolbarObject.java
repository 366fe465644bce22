/*
 * A data object of the app (Toolbar Object) that its views and services pass around: it carries
 * mItems.
 */
package com.alibaba.android.dingtalkim.base.shortcut.object;

import java.io.Serializable;
import java.util.List;

public class ToolbarObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<ToolbarItemObject> mItems;
}
