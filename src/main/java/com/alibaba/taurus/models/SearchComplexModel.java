/*
 * One row of the global search results: a staff member, group, organization, chat message or app,
 * with the type code of its result tab (1 staff, 3 group, 0 organization, 2 chat, 4 app) and the id
 * of the request that found it; or a local conversation (5), with the user record of a single
 * chat's peer once it is loaded.
 */
package com.alibaba.taurus.models;

import com.alibaba.taurus.model.AppSearchModel;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.taurus.model.GroupList;
import com.alibaba.taurus.model.OrganizationItem;

import taurus.StaffSearchItem;

public class SearchComplexModel {
    public static final int TYPE_ORG = 0;
    public static final int TYPE_STAFF = 1;
    public static final int TYPE_CHAT = 2;
    public static final int TYPE_GROUP = 3;
    public static final int TYPE_APP = 4;
    public static final int TYPE_CONVERSATION = 5;

    private final int type;
    private StaffSearchItem staff;
    private GroupList group;
    private OrganizationItem organization;
    private SearchChatRecordModel chatRecord;
    private AppSearchModel app;
    private Conversation conversation;
    private UserBean userBean;
    private String requestId;

    public SearchComplexModel(StaffSearchItem staff) {
        this.type = TYPE_STAFF;
        this.staff = staff;
    }

    public SearchComplexModel(GroupList group) {
        this.type = TYPE_GROUP;
        this.group = group;
    }

    public SearchComplexModel(OrganizationItem organization) {
        this.type = TYPE_ORG;
        this.organization = organization;
    }

    public SearchComplexModel(SearchChatRecordModel chatRecord) {
        this.type = TYPE_CHAT;
        this.chatRecord = chatRecord;
    }

    public SearchComplexModel(AppSearchModel app) {
        this.type = TYPE_APP;
        this.app = app;
    }

    public SearchComplexModel(Conversation conversation, UserBean userBean) {
        this.type = TYPE_CONVERSATION;
        this.conversation = conversation;
        this.userBean = userBean;
    }

    public int getType() {
        return type;
    }

    public StaffSearchItem getStaff() {
        return staff;
    }

    public GroupList getGroup() {
        return group;
    }

    public OrganizationItem getOrganization() {
        return organization;
    }

    public SearchChatRecordModel getChatRecord() {
        return chatRecord;
    }

    public AppSearchModel getApp() {
        return app;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /** The name a result row shows first. */
    public String getTitle() {
        switch (type) {
            case TYPE_STAFF:
                return staff.name;
            case TYPE_GROUP:
                return group.name;
            case TYPE_ORG:
                return organization.name;
            case TYPE_CHAT:
                return chatRecord.title;
            case TYPE_CONVERSATION:
                return conversation.title();
            default:
                return app.name;
        }
    }

    /** The line under the name: organization, parent unit, sender. */
    public String getSubTitle() {
        switch (type) {
            case TYPE_STAFF:
                return staff.orgName;
            case TYPE_ORG:
                return organization.parentName;
            case TYPE_CHAT:
                return chatRecord.senderName;
            default:
                return null;
        }
    }
}
