/*
 * A session-list tab loader that shows part of the conversation list: it loads the whole list as
 * the session list does (ConversationLoader) and hands on the conversations the tab accepts, newest
 * last message first, at most the tab's maximum count.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class FilteredTabLoader implements TabListLoader {

    protected abstract boolean accept(Conversation conversation);

    protected abstract int maxCount();

    @Override
    public void loadFirstPage(int pageSize, final Callback<List<Conversation>> callback) {
        ConversationLoader.loadSessions(new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> result) {
                if (callback != null) {
                    callback.onSuccess(filter(result));
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }

            @Override
            public void onProgress(List<Conversation> data, int progress) {
                if (callback != null) {
                    callback.onProgress(filter(data), progress);
                }
            }
        }, true);
    }

    List<Conversation> filter(List<Conversation> conversations) {
        List<Conversation> accepted = new ArrayList<>();
        if (conversations == null) {
            return accepted;
        }
        for (Conversation conversation : conversations) {
            if (conversation != null && accept(conversation)) {
                accepted.add(conversation);
            }
        }
        Collections.sort(accepted, (a, b) -> Long.compare(lastMessageTime(b), lastMessageTime(a)));
        return accepted.size() > maxCount() ? new ArrayList<>(accepted.subList(0, maxCount())) : accepted;
    }

    private static long lastMessageTime(Conversation conversation) {
        Message latest = conversation.latestMessage();
        return latest != null ? latest.createdAt() : conversation.getLastModify();
    }
}
