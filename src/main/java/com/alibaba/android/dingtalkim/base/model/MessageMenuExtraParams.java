/*
 * What the chat passes to a message's long-press menu beside the message: the custom emotions
 * (emotion keys) that the menu's quick-action row offers.
 */
package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;
import java.util.List;

public class MessageMenuExtraParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<String> customEmotions;
}
