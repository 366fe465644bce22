/*
 * A data object of the app (Toolbar Tab Detail Object) that its views and services pass around; no
 * caller reads or writes a field of it.
 */
package com.alibaba.android.dingtalkim.base.shortcut.object;

import java.io.Serializable;

public class ToolbarTabDetailObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
