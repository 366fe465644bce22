/*
 * Decides whether a conversation should show a conference banner, and which conference that banner
 * describes. parseConfHeader reads two independent sources from the conversation's extension map:
 * an ordinary conference list and a classroom list. Each source is read only when its own status
 * key equals ACTIVE_VALUE, and when both are present the one with the later expiry is kept.
 * shouldShowHeader then rejects that result if it lacks an id or title, or if it matches the conf
 * id that setClosedConfId last stored in PreferenceStore.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TeleConfHeaderObject;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Conversation;

public class TeleConfHeaderUtils {

    private static final String TAG = "TeleConfHeaderUtils";
    /**
     * Status flag that must equal ACTIVE_VALUE before the ordinary conference list or its expiry
     * is read at all.
     */
    private static final String CONF_STATUS_KEY = "lippiVideoConfMgrConfStatus";
    private static final String ACTIVE_VALUE = "1";

    private static final String ON_GOING_CONF_LIST_KEY = "lippiVideoConfMgrOnGoingConfList";
    private static final String CONF_EXPIRE_KEY = "lippiVideoConfMgrConfExpire_s";
    private static final String ON_GOING_CONF_LIST_FIELD = "onGoingConfList";
    /**
     * Public, so other code can read or overwrite the same preference slot. Only one closed id is
     * kept, so closing a newer banner replaces the older id.
     */
    public static final String BANNER_CLOSED_CONF_ID_KEY = "k_home_banner_closed_conf_id";

    //课堂模式顶部小蓝条
    private static final String CLASSROOM_TIPS_KEY = "CLASSROOM_TOP_BLUE_TIPS_KEY";
    /**
     * The classroom source has its own status, list and expiry keys, but its JSON uses the same
     * ON_GOING_CONF_LIST_FIELD array name as the ordinary list.
     */
    private static final String CLASSROOM_CONF_INFO_KEY = "CLASSROOM_TOP_BLUE_TIPS_CONF_INFO_KEY";
    private static final String CLASSROOM_EXPIRE_KEY = "CLASSROOM_TOP_BLUE_TIPS_EXPIRE_KEY";

    /**
     * 判断是否应该显示会议引导栏
     */
    public static boolean shouldShowHeader(Conversation conversation) {
        if (conversation != null && conversation.extension() != null) {
            TeleConfHeaderObject confHeader = parseConfHeader(conversation);
            if (confHeader == null) {
                return false;
            }

            // A closed id that was never stored cannot equal a non-empty conf id, so in that case
            // the banner shows.
            String closedConfId = PreferenceStore.getString(BANNER_CLOSED_CONF_ID_KEY);
            DDLog.log(TAG, StringUtils2.concat(new String[]{"needShowTeleConfHeader confId:", confHeader.mConfId,
                    ", title:", confHeader.mConfTitle,
                    ", closedConfId:", closedConfId}));
            // A header whose id equals the last closed id stays hidden until a conference with a
            // different id arrives.
            return !TextUtils.isEmpty(confHeader.mConfId)
                    && !TextUtils.isEmpty(confHeader.mConfTitle)
                    && !confHeader.mConfId.equals(closedConfId);
        }
        return false;
    }

    /**
     * Looks up by conversation id through the TelConfInterface implementation; a null conversation
     * counts as not being a conference conversation.
     */
    public static boolean isConfConversation2(Conversation conv) {
        if (conv == null) {
            return false;
        }

        return TelConfInterface.getInterfaceImpl().isConfConversation(conv.conversationId());
    }

    /**
     * 解析会议引导栏数据（取过期最晚的一个）
     */
    public static TeleConfHeaderObject parseConfHeader(Conversation conversation) {
        //普通会议
        TeleConfHeaderObject confHeader = null;
        if (conversation != null && conversation.extension() != null) {
            long confExpireTime = 0;
            String confStatus = conversation.extension(CONF_STATUS_KEY);

            DDLog.log(TAG, StringUtils2.concat(new String[]{"parseConfHeader confStatus: ", confStatus}));
            if (ACTIVE_VALUE.equals(confStatus)) {
                String onGoingConfList = conversation.extension(ON_GOING_CONF_LIST_KEY);
                JSONObject obj = JsonUtils3.parseObject(onGoingConfList);
                if (obj != null) {
                    JSONArray array = obj.getJSONArray(ON_GOING_CONF_LIST_FIELD);
                    if (array != null && !array.isEmpty()) {

                        // Only the first array entry is used, even when several ongoing
                        // conferences are listed.
                        confHeader = JsonUtils3.toJavaObject(array.getJSONObject(0), TeleConfHeaderObject.class);
                        // A missing or non-numeric expiry makes Long.parseLong throw, and the
                        // catch leaves 0. Any classroom header with a positive expiry then wins.
                        try {
                            confExpireTime = Long.parseLong(conversation.extension(CONF_EXPIRE_KEY));
                        } catch (Exception e) {
                            confExpireTime = 0;
                        }
                    }
                }
            }

            // 课堂模式
            TeleConfHeaderObject classRoomHeader = null;
            long classRoomExpireTime = 0;
            String classRoomStatus = conversation.extension(CLASSROOM_TIPS_KEY);
            DDLog.log(TAG, StringUtils2.concat(new String[]{"parseConfHeader classRoomStatus: ", classRoomStatus}));
            if (ACTIVE_VALUE.equals(classRoomStatus)) {
                String onGoingConfList = conversation.extension(CLASSROOM_CONF_INFO_KEY);
                JSONObject obj = JsonUtils3.parseObject(onGoingConfList);
                if (obj != null) {
                    JSONArray array = obj.getJSONArray(ON_GOING_CONF_LIST_FIELD);
                    if (array != null && !array.isEmpty()) {

                        classRoomHeader = JsonUtils3.toJavaObject(array.getJSONObject(0), TeleConfHeaderObject.class);
                        try {
                            classRoomExpireTime = Long.parseLong(conversation.extension(CLASSROOM_EXPIRE_KEY));
                        } catch (Exception e) {
                            classRoomExpireTime = 0;
                        }
                    }
                }
            }

            // The classroom header replaces the ordinary one only when its expiry is strictly
            // later. For example, conf 100 and classroom 200 picks classroom, while 100 and 100
            // keeps the ordinary conference.
            if (confHeader != null) {
                if (classRoomHeader != null && classRoomExpireTime > confExpireTime) {
                    confHeader = classRoomHeader;
                }
            } else if (classRoomHeader != null) {
                confHeader = classRoomHeader;
            }

        }

        // Null when the conversation or its extensions are null, or when neither source is active
        // with a non-empty list.
        return confHeader;
    }

    /**
     * Called when a banner is dismissed; after that, shouldShowHeader hides any header carrying
     * this id.
     */
    public static void setClosedConfId(String currentDisplayConfId) {
        PreferenceStore.putString(BANNER_CLOSED_CONF_ID_KEY, currentDisplayConfId);
    }
}
