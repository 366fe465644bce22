/*
 * The settings of the page that lists contacts already selected (ContactInterface.nav2SelectedContactsActivity).
 */
package com.alibaba.android.dingtalk.userbase;

import java.io.Serializable;

public class SelectedContactsRequest implements Serializable {
    private static final long serialVersionUID = 1L;
}
