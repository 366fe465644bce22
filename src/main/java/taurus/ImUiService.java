/*
 * UI-facing contract implemented by ImUiServiceImpl. The session-id and user-list entry points
 * come in pairs: the open methods report a Boolean and the get methods report the Conversation,
 * and both kinds open the chat. showConversationList opens the list page instead. The remaining
 * methods open group, web and robot pages or render text with emotions.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.widget.TextView;

import com.alibaba.taurus.im.base.model.group.GroupInfo;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

public interface ImUiService {

    void openChatBySession(Activity activity, String sessionId, ResultCallback<Boolean> callback);

    void getConversationBySession(Activity activity, String sessionId, ResultCallback<Conversation> callback);

    void showConversationList(Activity activity, String sessionId, ResultCallback<Conversation> callback);

    void openChatByUsers(Activity activity, List<String> userIdList, ResultCallback<Boolean> callback);

    /** Opens the chat of the conversation at the given message. */
    void openMessage(Context context, String conversationId, String messageId);

    void getConversationByUsers(Activity activity, List<String> userIdList, ResultCallback<Conversation> callback);

    void openMineGroupList(Activity activity);

    void joinGroupApply(GroupInfo groupInfo, ResultCallback<Void> callback);

    void openWebPage(Context context, String title, String url);

    void bindEmotionText(final Activity activity, final String textMessage, final TextView txtContent);

    void openRobotMarket(Activity activity, Bundle params);

    void openRobotProfile(Activity activity, long robotUid, Bundle params);

    SpannableString toSpannable(Context context, CharSequence text, float fontSize, boolean supportAnchor);
}
