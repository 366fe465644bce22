/*
 * What the open API dingtalk.im.getConversationMemberInfo answers: the conversation's id and type
 * (1 single chat, 2 group) and its members, each with uid and name.
 */
package com.alibaba.dingtalk.im.openapi.model;

import java.io.Serializable;

public class ConversationMemberInfoObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String conversationId;
    private int type;
    private ConversationMember[] members;

    public static class ConversationMember implements Serializable {
        private static final long serialVersionUID = 1L;

        private String uid;
        private String name;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ConversationMember[] getMembers() {
        return members;
    }

    public void setMembers(ConversationMember[] members) {
        this.members = members;
    }
}
