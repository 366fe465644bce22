/*
 * Reads what an education group is from its conversation's extensions: the class it belongs to
 * ("classId"), the source its pages are opened with ("swfrom"), and its kind, the scene group code
 * ("sceneGroupCode", the extension ConfWatermarkHelper reads the same way): a super group or a
 * small class group. A null conversation or a missing extension gives 0, null or false.
 */
package com.alibaba.android.dingtalkim.imtools;

import com.alibaba.wukong.im.Conversation;

import taurus.LongParser;

public final class EduGroupUtils {

    private static final String CLASS_ID = "classId";
    private static final String SWFROM = "swfrom";
    private static final String SCENE_GROUP_CODE = "sceneGroupCode";
    private static final String SUPER_GROUP = "superGroup";
    private static final String SMALL_CLASS_GROUP = "smallClassGroup";

    private EduGroupUtils() {
    }

    public static long getClassId(Conversation conversation) {
        return conversation == null ? 0L : LongParser.parseLong(conversation.extension(CLASS_ID), 0L);
    }

    public static String getSwfrom(Conversation conversation) {
        return conversation == null ? null : conversation.extension(SWFROM);
    }

    public static boolean isSuperGroup(Conversation conversation) {
        return conversation != null && SUPER_GROUP.equals(conversation.extension(SCENE_GROUP_CODE));
    }

    public static boolean isSmallClassGroup(Conversation conversation) {
        return conversation != null && SMALL_CLASS_GROUP.equals(conversation.extension(SCENE_GROUP_CODE));
    }
}
