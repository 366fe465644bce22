/*
 * Provides the tag, source and event names written into tracking data, and maps a conversation to
 * its tracking type. toConversationKey reads only type() and tag(), so any other kind of
 * conversation yields null and the caller decides how to record it.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * @Description 打点的参数
 */
public class SpaceTrackingKeys {
    /**
     * tag名，主要标识会话，文件柜等入口
     */
    public static final String TYPE_KEY = "type";

    /**
     * 文件来源，主要标识文件的来源渠道，如果文件本身已经有来源渠道，做透传。
     */
    public static final String FROM_KEY = "from";

    /**
     * 会话，主要用这个值区分相应的会话
     * 这个值主要带打开文件的用户，群ID，或者空间ID，其中邮件中单聊没有ID，用“”替换
     */
    public static final String TO_KEY = "to";

    /**
     * 普通类型的事件，统计个数，这个事件一次统计一个num=1即可，它的值是一个数字，只有在会话和来源都相同的情况下才可以进行相加操作。
     */
    public static final String NUM_KEY = "num";


    /**
     * type
     */
    //会话内单聊
    public static final String CONVERSATION_SINGLE = "chatsingle";

    //会话内群聊(除组织群)
    public static final String CONVERSATION_GROUP = "chatgroup";

    //会话内组织群
    public static final String CONVERSATION_ORG = "chatorg";

    //个人文件柜
    public static final String SPACE_PROFILE = "spaceprofile";

    //组织文件柜
    public static final String SPACE_ORG = "spaceorg";

    /**
     * A type value written under TYPE_KEY, in the same group as the chat and space values above.
     */
    public static final String SPACE_PUBLIC = "spacepublic";

    /**
     * from
     */
    public static final String SOURCE_APP = "app";

    /**
     * Source values written under FROM_KEY. All of them are short lower-case words.
     */
    public static final String SOURCE_MAIL = "mail";

    public static final String SOURCE_DING = "ding";

    public static final String SOURCE_COLLECTION = "collection";

    public static final String SOURCE_FILE_DYNAMIC = "filedynamic";

    public static final String SOURCE_PICTURE_PREVIEW = "picturepre";

    public static final String SOURCE_OTHER = "other";


    /**
     * 上传文件到云空间的成功
     */
    public static final String EVENT_UPLOAD_SUCCESS_CLICK = "space_upload_success_click";

    /**
     * IM文件转存
     */
    public static final String EVENT_IM_TRANS_SUCCESS_CLICK = "space_im_trans_success_click";

    /**
     * IM 发送通讯录成功
     */
    public static final String EVENT_SEND_CONTACT_SUCCESS_CLICK = "space_send_contact_success_click";

    /**
     * 文件详情发送通讯录成功
     */
    public static final String EVENT_DETAIL_SEND_CONTACT_SUCCESS = "space_detail_send_contact_success";

    /**
     * 保存文件到云空间成功
     */
    public static final String EVENT_SAVE_SUCCESS_CLICK = "space_save_success_click";

    /**
     * 会话界面点击 云盘 图标 主要用于打开文件柜
     */
    public static final String EVENT_CHATBUTTON_SPACE_CLICK = "space_chatbutton_space_click";

    /**
     * 会话界面点击 云盘 图标 主要用于文件发到文件柜
     */
    public static final String EVENT_CHATBUTTON_COLLECTION_TRANS = "space_chatbutton_collection_trans";

    /**
     * 我的tab头像页面入口 他是空间自己的操作
     */
    public static final String EVENT_MYTAB_COLLECTION_TRANS = "space_mytab_collection_trans";

    /**
     * 钉文件操作
     */
    public static final String EVENT_DINGFILE_TRANS = "space_dingfile_trans";

    /**
     * 单聊(type 1)、群聊(type 2，tag 2 为组织群)对应的打点 type
     */
    public static String toConversationKey(Conversation conversation) {
        // A null conversation returns null before type() is read, so callers must handle null for
        // both a missing conversation and an unmatched type.
        if (null == conversation) {
            return null;
        }
        // For example, a conversation with type 1 returns "chatsingle" whatever its tag, because
        // the tag is checked only for type 2.
        if (conversation.type() == 1) {
            return CONVERSATION_SINGLE;
        } else if (conversation.type() == 2) {
            // The tag is compared as a long. Type 2 with tag 2 gives "chatorg", and type 2 with
            // tag 0 or any other tag gives "chatgroup".
            if (conversation.tag() == 2L) {
                return CONVERSATION_ORG;
            }
            return CONVERSATION_GROUP;
        }
        // Any type other than 1 or 2, such as 3, falls through to null.
        return null;
    }
}
