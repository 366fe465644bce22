/*
 * A data object of the app (Menu Popup Position) that its views and services pass around; no
 * caller reads or writes a field of it.
 */
package com.alibaba.android.dingtalkim.topic.object;

import java.io.Serializable;

public class MenuPopupPosition implements Serializable {
    private static final long serialVersionUID = 1L;
}
