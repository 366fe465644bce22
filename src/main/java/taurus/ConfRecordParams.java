/*
 * Builds the string map of extras for a conference record. The map holds per-participant nick
 * entries plus the conference title, chat conversation id, history session id and caller nick.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.teleconf.data.ConfRecordItem;

import java.util.HashMap;
import java.util.Map;

public class ConfRecordParams {

    public static Map<String,String> buildRecordExtras(ConfRecordItem confInfo, String[] emptyNickKeys) {
        if (confInfo == null || emptyNickKeys == null) {
            return null;
        }

        Map<String, String> usrExtras = new HashMap<>();
        String[] targetNicks = TextUtils.split(confInfo.targetNicks, "、");

        // Nicks are paired with keys by position only when the key count, userNum and nick count
        // all match. For example, 3 keys, userNum 3 and "A、B、C" give three entries, while two
        // nicks give none.
        if (emptyNickKeys.length == confInfo.userNum  &&
                targetNicks != null && targetNicks.length == emptyNickKeys.length) {
            for (int i=0; i < confInfo.userNum; i++) {
                usrExtras.put(emptyNickKeys[i], targetNicks[i]);
            }
        }

        usrExtras.put("key_record_conf_title", confInfo.mConfTitle);
        usrExtras.put("key_record_conf_cid", confInfo.mChatConversationId);
        usrExtras.put("key_record_history_conf_id", confInfo.callSessionId);
        //优先使用参会人列表里caller的nick
        String callerNick = usrExtras.get(String.valueOf(confInfo.callerId));

        // The participant nick stored under String.valueOf(callerId) is used only if some key
        // equals that id; otherwise confInfo.callerNick is used.
        usrExtras.put("key_conf_caller_nick",
                TextUtils.isEmpty(callerNick) ? confInfo.callerNick : callerNick);
        return usrExtras;
    }
}
