/*
 * Holds a source and a target ConversationHolder plus a business scene name, filled through
 * setters that mirror each other for each side. Each conversation, org, space and user setter
 * first creates its holder when it is null, then forwards its arguments to one ConversationHolder
 * method or field, so several calls can build up the same holder. The realm setters instead always
 * replace the holder with a new one and drop anything set before, so on each side they must run
 * before the other setters.
 */
package com.alibaba.android.rimet.realm.strategy;

import com.alibaba.wukong.im.Conversation;

import java.io.Serializable;

import taurus.ConversationHolder;

/**
 * 跳转实体，纯静态对象
 */
public class StrategyContext implements Serializable {

    public ConversationHolder source;
    public ConversationHolder target;
    public String bizName;//业务场景名称

    /**
     * Creates target only when it is absent, so values set by earlier setter calls stay on the
     * same holder.
     */
    private void buildTargetContext() {
        if (target == null) {
            target = new ConversationHolder();
        }
    }

    private void buildSourceContext() {
        if (source == null) {
            source = new ConversationHolder();
        }
    }

    public void setTargetConversationContext(String cid, Conversation conversation) {
        buildTargetContext();
        target.setConversation(cid, conversation);
    }

    public void setTargetOrgContext(Long oldOrgId, String oldOrgName) {
        buildTargetContext();
        target.setLastMessage(oldOrgId, oldOrgName);
    }

    public void setTargetSpaceContext(Long orgId, String orgName, String orgDepartment) {
        buildTargetContext();
        target.setDraft(orgId, orgName, orgDepartment);
    }

    public void setTargetUserContext(Long oldOrgId) {
        buildTargetContext();
        // The org id argument is written straight into readMessageId instead of going through a
        // ConversationHolder method.
        target.readMessageId = oldOrgId;
    }

    public void setTargetRealmContext(boolean isOnlyCurrentConversation) {
        // Replaces target even when it already exists, so conversation, org, space or user data
        // set earlier on target is lost.
        target = new ConversationHolder(isOnlyCurrentConversation);
    }

    public void setSourceRealmContext(boolean isOnlyCurrentConversation) {
        // Same replacement as on the target side: earlier source data is dropped.
        source = new ConversationHolder(isOnlyCurrentConversation);
    }

    public void setSourceConversationContext(String cid, Conversation conversation) {
        buildSourceContext();
        source.setConversation(cid, conversation);
    }

    public void setSourceOrgContext(Long oldOrgId, String oldOrgName) {
        buildSourceContext();
        source.setLastMessage(oldOrgId, oldOrgName);
    }

    public void setSourceSpaceContext(Long orgId, String orgName, String orgDepartment) {
        buildSourceContext();
        source.setDraft(orgId, orgName, orgDepartment);
    }

    public void setSourceUserContext(Long oldOrgId) {
        buildSourceContext();
        source.readMessageId = oldOrgId;
    }
}
