/*
 * What IMInterface.navToConversationPage needs to open a conversation page.
 */
package com.alibaba.android.dingtalkim.base.util;

import java.io.Serializable;

public class NavConversationParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
