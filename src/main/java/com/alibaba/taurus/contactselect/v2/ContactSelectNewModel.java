/*
 * The result of a contact pick in the second picker version: the picked contacts, departments
 * (organizations) and conversations, and the contacts and departments that were required (locked)
 * in the pick. Built from the items the picker hands back with EVENT_SELECT_FINISH.
 */
package com.alibaba.taurus.contactselect.v2;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectNewModel {

    private final List<ContactSelectModel.ContactSelectObject> contactObjects = new ArrayList<>();
    private final List<Organization> organizations = new ArrayList<>();
    private final List<Conversation> conversations = new ArrayList<>();
    private final List<ContactSelectModel.ContactSelectObject> requiredContactObjects = new ArrayList<>();
    private final List<Organization> requiredOrganizations = new ArrayList<>();

    public ContactSelectNewModel() {
    }

    /** Sorts picked items: conversation picks, departments, and contact (staff / user) picks. */
    public ContactSelectNewModel(List<?> picked) {
        if (picked == null) {
            return;
        }
        for (Object item : picked) {
            if (item instanceof Organization) {
                organizations.add((Organization) item);
            } else if (item instanceof ContactSelectModel) {
                ContactSelectModel model = (ContactSelectModel) item;
                if (model.getConversation() != null) {
                    conversations.add(model.getConversation());
                } else if (model.getContactSelectObject() != null) {
                    contactObjects.add(model.getContactSelectObject());
                }
            }
        }
    }

    public List<ContactSelectModel.ContactSelectObject> getContactObjects() {
        return contactObjects;
    }

    public List<Organization> getOrganizations() {
        return organizations;
    }

    public List<Conversation> getConversations() {
        return conversations;
    }

    public List<ContactSelectModel.ContactSelectObject> getRequiredContactObjects() {
        return requiredContactObjects;
    }

    public List<Organization> getRequiredOrganizations() {
        return requiredOrganizations;
    }
}
