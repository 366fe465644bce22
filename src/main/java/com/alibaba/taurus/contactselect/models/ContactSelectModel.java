/*
 * One pick of the contact selector: a staff member (type 0), a conversation (type 1) or a user
 * (type 3). getContactSelectObject gives the person behind a staff or user pick in one shape
 * (ids, name, avatar, domain), or null for a conversation. Two picks are equal when they have the
 * same type and name the same person or conversation, so a selection can be removed with a new
 * model built from the same staff.
 */
package com.alibaba.taurus.contactselect.models;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.im.Conversation;

import java.io.Serializable;
import java.util.List;

public class ContactSelectModel implements Serializable {

    public static final int TYPE_STAFF = 0;
    public static final int TYPE_CONVERSATION = 1;
    public static final int TYPE_USER = 3;

    private final int type;
    private Staff staff;
    private User user;
    private Conversation conversation;
    private ContactSelectObject contactSelectObject;

    public ContactSelectModel(Staff staff) {
        this.type = TYPE_STAFF;
        this.staff = staff;
        if (staff != null) {
            ContactSelectObject object = new ContactSelectObject();
            object.userId = staff.accountId;
            object.name = staff.name;
            object.avatar = staff.avatar;
            object.memoName = staff.memo;
            object.employeeCode = staff.code;
            object.domainCode = staff.domainCode;
            object.myDomainCode = staff.myDomainCode;
            // A staff of another domain carries the other domain's tag.
            object.outDomainUser = !TextUtils.isEmpty(staff.domainTag);
            if (staff.visibilityModel != null) {
                object.operatorModels = staff.visibilityModel.getServiceTypeModels();
            }
            contactSelectObject = object;
        }
    }

    public ContactSelectModel(User user) {
        this.type = TYPE_USER;
        this.user = user;
        if (user != null) {
            ContactSelectObject object = new ContactSelectObject();
            object.userId = user.accountId;
            object.name = user.name;
            object.avatar = user.avatar;
            object.memoName = user.memo;
            object.domainCode = user.queryedDomain;
            object.myDomainCode = user.queryDomain;
            object.outDomainUser = !TextUtils.isEmpty(user.queryedDomainTag);
            contactSelectObject = object;
        }
    }

    /** A conversation pick; user is the other member of a single chat, or null. */
    public ContactSelectModel(Conversation conversation, User user) {
        this.type = TYPE_CONVERSATION;
        this.conversation = conversation;
        this.user = user;
    }

    public int getType() {
        return type;
    }

    public Staff getStaff() {
        return staff;
    }

    public User getUser() {
        return user;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public ContactSelectObject getContactSelectObject() {
        return contactSelectObject;
    }

    private String key() {
        if (type == TYPE_CONVERSATION) {
            return conversation == null ? null : conversation.conversationId();
        }
        return contactSelectObject == null ? null : contactSelectObject.userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactSelectModel)) {
            return false;
        }
        ContactSelectModel other = (ContactSelectModel) o;
        return type == other.type && key() != null && TextUtils.equals(key(), other.key());
    }

    @Override
    public int hashCode() {
        String key = key();
        return 31 * type + (key == null ? 0 : key.hashCode());
    }

    /** The person behind a staff or user pick. */
    public static class ContactSelectObject implements Serializable {
        private String userId;
        private String name;
        private String avatar;
        private String memoName;
        private String employeeCode;
        private String domainCode;
        private String myDomainCode;
        private boolean outDomainUser;
        private List<Staff.OperatorModel> operatorModels;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMemoName() {
            return memoName;
        }

        public String getEmployeeCode() {
            return employeeCode;
        }

        public String getDomainCode() {
            return domainCode;
        }

        public String getMyDomainCode() {
            return myDomainCode;
        }

        public boolean isOutDomainUser() {
            return outDomainUser;
        }

        public List<Staff.OperatorModel> getOperatorModels() {
            return operatorModels;
        }
    }
}
