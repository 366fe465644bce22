/*
 * The extra part of a user's status line (PersonStatusObject.ext): the key of the emoji shown
 * before the status text.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class PersonStatusObjectExt implements Serializable {
    private static final long serialVersionUID = 1L;

    public String emojiKey;
}
