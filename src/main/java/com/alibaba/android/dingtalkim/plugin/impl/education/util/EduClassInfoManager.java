/*
 * Keeps the class info of the users of education groups: the class a conversation belongs to
 * (EduGroupUtils.getClassId) as seen by one user. getClassInfo gives null for a conversation that
 * belongs to no class, which is how the education chat plug-in tells a class group from another
 * education group.
 */
package com.alibaba.android.dingtalkim.plugin.impl.education.util;

import com.alibaba.android.dingtalkim.imtools.EduGroupUtils;
import com.alibaba.wukong.im.Conversation;

public final class EduClassInfoManager {

    /** The class of one education group as one user sees it. */
    public static class ClassInfo {
        public final String cid;
        public final long classId;
        public final long uid;

        ClassInfo(String cid, long classId, long uid) {
            this.cid = cid;
            this.classId = classId;
            this.uid = uid;
        }
    }

    private static final EduClassInfoManager INSTANCE = new EduClassInfoManager();

    private EduClassInfoManager() {
    }

    public static EduClassInfoManager getInstance() {
        return INSTANCE;
    }

    public ClassInfo getClassInfo(Conversation conversation, long uid) {
        if (conversation == null || conversation.conversationId() == null) {
            return null;
        }
        long classId = EduGroupUtils.getClassId(conversation);
        if (classId <= 0) {
            return null;
        }
        return new ClassInfo(conversation.conversationId(), classId, uid);
    }
}
