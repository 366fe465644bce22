/*
 * Chooses which ongoing meeting header a conversation shows, using the conversation's extension
 * map. parseConfHeader reads two sources, a video conference list and a classroom tips list. Each
 * source counts only when its status key is "1", and only its first entry is used. When both
 * sources have a header, the one with the later expiry wins. shouldShowConfHeader requires a
 * header with an id and a title, and the id must differ from the one stored by saveClosedConfId. A
 * closed banner therefore stays hidden until a different conference id arrives, and only one
 * closed id is remembered.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TeleConfHeaderObject;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Conversation;

/**
 * convesation header 头工具类
 *
 */
public class TeleConfHeaderUtils2 {
    private static final String TAG = "TeleConfHeaderUtils";
    /**
     * The constant HOME_BANNER_CLOSED_CONF_ID.
     */
    public static final String HOME_BANNER_CLOSED_CONF_ID = "k_home_banner_closed_conf_id";   //close过的会议id
    private static final String CONF_STATUS_KEY = "lippiVideoConfMgrConfStatus";    //会议状态key
    private static final String CONF_STATUS_ONGOING = "1";    //onging会议
    private static final String ONGOING_CONF_LIST_KEY = "lippiVideoConfMgrOnGoingConfList";   //onging 会议详情key

    /**
     * Its value is parsed as a long and used only to compare against the classroom expiry; a value
     * that cannot be parsed counts as 0.
     */
    private static final String CONF_EXPIRE_KEY = "lippiVideoConfMgrConfExpire_s";
    private static final String ONGOING_CONF_LIST_JSON_KEY = "onGoingConfList";

    private static final String CLASSROOM_TIPS_KEY = "CLASSROOM_TOP_BLUE_TIPS_KEY";
    private static final String CLASSROOM_TIPS_INFO_KEY = "CLASSROOM_TOP_BLUE_TIPS_CONF_INFO_KEY";
    private static final String CLASSROOM_TIPS_EXPIRE_KEY = "CLASSROOM_TOP_BLUE_TIPS_EXPIRE_KEY";

    /**
     * 判断是否是会议conversation
     *
     * @param conversation the conversation
     * @return the boolean
     */
    public static boolean isConfConversation3(Conversation conversation) {
        // A null conversation is never a conference conversation; otherwise TelConfInterface
        // decides by the conversation id.
        if (null == conversation) return false;
        return TelConfInterface.getInterfaceImpl().isConfConversation(conversation.conversationId());
    }

    /**
     * 判断是否需要显示会议头
     *
     * @param conversation the conversation
     * @return the boolean
     */
    public static boolean shouldShowConfHeader(Conversation conversation) {
        if (null == conversation || null == conversation.extension()) {
            MeetingLog.error(TAG, "needShowTeleConfHeader conversation or extension is null");
            return false;
        }
        TeleConfHeaderObject teleConfHeaderObject = parseConfHeader(conversation);
        if (null == teleConfHeaderObject) {
            MeetingLog.error(TAG, "needShowTeleConfHeader parseConfHeader is null");
            return false;
        }
        // If nothing has been saved, no id can match, so any header with an id and a title is
        // shown.
        String closedConfId = PreferenceStore.getString(HOME_BANNER_CLOSED_CONF_ID);
        MeetingLog.info(TAG, StringUtils2.concat(new String[]{"needShowTeleConfHeader confId:", teleConfHeaderObject.mConfId,
            ", title:", teleConfHeaderObject.mConfTitle, ", closedConfId:", closedConfId}));
        // Example: id "a", title "t" and closed id "b" give true; closed id "a" gives false; an
        // empty title gives false.
        return !TextUtils.isEmpty(teleConfHeaderObject.mConfId)
            && !TextUtils.isEmpty(teleConfHeaderObject.mConfTitle)
            && !teleConfHeaderObject.mConfId.equals(closedConfId);
    }

    /**
     * 解析会议头
     *
     * @param conversation the conversation
     * @return the tele conf header object
     */
    public static TeleConfHeaderObject parseConfHeader(Conversation conversation) {
        if (null == conversation || null == conversation.extension()) {
            return null;
        }
        TeleConfHeaderObject onGoingConf = null;
        // 0 is the fallback when the expiry is missing or is not a number.
        long expire = 0;
        String confStatus = conversation.extension(CONF_STATUS_KEY);
        MeetingLog.info(TAG, StringUtils2.concat(new String[]{"parseConfHeader confStatus: ", confStatus}));
        // Only status "1" counts as ongoing; any other value, or a missing one, skips this source.
        if (CONF_STATUS_ONGOING.equals(confStatus)) {
            JSONObject confListObject = JsonUtils3.parseObject(conversation.extension(ONGOING_CONF_LIST_KEY));
            if (null != confListObject) {
                JSONArray jsonArray = confListObject.getJSONArray(ONGOING_CONF_LIST_JSON_KEY);
                if (null != jsonArray && !jsonArray.isEmpty()) {
                    // Only the first listed conference is used; the rest of the array is ignored.
                    JSONObject onGoingConfJsonObject = jsonArray.getJSONObject(0);
                    onGoingConf = JsonUtils3.toObject(onGoingConfJsonObject, TeleConfHeaderObject.class);
                    try {
                        // Long.parseLong throws for null as well as for bad text, so in both cases
                        // expire is reset to 0.
                        expire = Long.parseLong(conversation.extension(CONF_EXPIRE_KEY));
                    } catch (Exception e) {
                        expire = 0;
                    }
                }
            }
        }

        TeleConfHeaderObject classRoomConf = null;
        long classRoomExpire = 0;
        String classRoomStatus = conversation.extension(CLASSROOM_TIPS_KEY);
        MeetingLog.info(TAG, StringUtils2.concat(new String[]{"parseConfHeader classRoomStatus: ", classRoomStatus}));
        // The classroom source uses its own status, info and expiry keys, but reads the same
        // onGoingConfList field inside its JSON.
        if (CONF_STATUS_ONGOING.equals(classRoomStatus)) {
            JSONObject confListObject = JsonUtils3.parseObject(conversation.extension(CLASSROOM_TIPS_INFO_KEY));
            if (null != confListObject) {
                JSONArray jsonArray = confListObject.getJSONArray(ONGOING_CONF_LIST_JSON_KEY);
                if (null != jsonArray && !jsonArray.isEmpty()) {
                    JSONObject onGoingConfJsonObject = jsonArray.getJSONObject(0);
                    classRoomConf = JsonUtils3.toObject(onGoingConfJsonObject, TeleConfHeaderObject.class);
                    try {
                        classRoomExpire = Long.parseLong(conversation.extension(CLASSROOM_TIPS_EXPIRE_KEY));
                    } catch (Exception e) {
                        classRoomExpire = 0;
                    }
                }
            }
        }

        if (null != onGoingConf) {
            if (null != classRoomConf) {
                // When both headers exist, the larger expiry wins and a tie goes to the video
                // conference. Example: expire 100 with classroom 200 returns the classroom header;
                // 200 with 200 returns the video one.
                return classRoomExpire > expire ? classRoomConf : onGoingConf;
            } else {
                return onGoingConf;
            }
        } else {
            // Null when neither source produced a header, which makes shouldShowConfHeader return
            // false.
            return classRoomConf;
        }
    }

    /**
     * 保存关闭的会议id
     *
     * @param closedConfId the closed conf id
     */
    public static void saveClosedConfId(String closedConfId) {
        // Overwrites any earlier id, so only the most recent closed banner stays hidden.
        PreferenceStore.putString(HOME_BANNER_CLOSED_CONF_ID, closedConfId);
    }
}
