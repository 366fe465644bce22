/*
 * One receiver of a share into IM, as picked in the contact picker: the conversation it goes to,
 * or the contact to start one with.
 */
package com.alibaba.taurus.im.share.bean;

import com.alibaba.taurus.contactselect.models.ContactSelectModel.ContactSelectObject;
import com.alibaba.wukong.im.Conversation;

public class IMShareReceiver {

    private Conversation conversation;
    private ContactSelectObject contact;

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public ContactSelectObject getContact() {
        return contact;
    }

    public void setContact(ContactSelectObject contact) {
        this.contact = contact;
    }
}
