/*
 * The group chat picked for a money request: ConversationResultHandler fills it from the chosen conversation
 * and broadcasts it (extra_conversation) back to the page that opened the picker.
 */
package com.alibaba.lightapp.runtime.money;

import java.io.Serializable;

public class RequestMoneyConversation implements Serializable {
    private static final long serialVersionUID = 1L;

    public String cId;
    public String cName;
    public int memberCount;
}
