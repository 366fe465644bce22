/*
 * Declares lookups keyed by conversation id, such as icon, title, mute state and message text,
 * plus name and string lookup, asynchronous avatar fetching, and listener registration for
 * SessionInfo3 and SessionDetail.
 */
package taurus;

import android.graphics.drawable.Drawable;

import com.alibaba.wukong.im.Message;

public interface ConversationHelper {

    Drawable getIcon(String cid);

    boolean isMuted(String cid);

    String formatMessage(String cid, Message msg);

    String getTitle(String cid);

    void unmute(String cid);

    void mute(String cid);

    String getStringById(int id);

    String getNameById(String id);
    void fetchAvatar(String uid, ResultCallback<String> callback);

    void registerListener(SessionInfo3 info, SessionListener listener);

    void registerSessionListener(SessionDetail detail, SessionCallback2 callback);

}
