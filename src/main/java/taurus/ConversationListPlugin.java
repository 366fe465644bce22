/*
 * The plug-in the message tab asks for its conversation list ("chat_session_customSessionListLoader"):
 * the conversations changed since a time, the first page, and each next page.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.QueryConversationResObject;

import java.util.List;

public interface ConversationListPlugin {

    void loadSessionsSince(long timestamp, Callback<List<Conversation>> callback);

    void loadFirstPage(int pageSize, Callback<List<Conversation>> callback);

    void loadNextPage(int pageSize, Callback<QueryConversationResObject> callback);
}
