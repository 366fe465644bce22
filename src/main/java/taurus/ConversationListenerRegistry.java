/*
 * Listeners of a group's robot list, by conversation id (the settings page's robot entry). register
 * keeps the listener and loads the conversation's robots through the IM module
 * (IMInterface.listGroupBots); each load's result, or its error, goes to every listener of that
 * conversation.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationListenerRegistry {

    private static final ConversationListenerRegistry INSTANCE = new ConversationListenerRegistry();

    private final Map<String, List<DataListener<List<BotModelObject>>>> listeners = new ConcurrentHashMap<>();

    public static ConversationListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(final String conversationId, DataListener<List<BotModelObject>> listener) {
        if (conversationId == null || listener == null) {
            return;
        }
        List<DataListener<List<BotModelObject>>> list = listeners.get(conversationId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(conversationId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
        IMInterface im = IMInterface.getInterfaceImpl();
        if (im == null) {
            return;
        }
        im.listGroupBots(conversationId, new DataCallback<List<BotModelObject>>() {
            @Override
            public void onDataReceived(List<BotModelObject> bots) {
                List<DataListener<List<BotModelObject>>> current = listeners.get(conversationId);
                if (current != null) {
                    for (DataListener<List<BotModelObject>> l : current) {
                        l.onDataReceived(bots);
                    }
                }
            }

            @Override
            public void onException(String code, String reason) {
                List<DataListener<List<BotModelObject>>> current = listeners.get(conversationId);
                if (current != null) {
                    for (DataListener<List<BotModelObject>> l : current) {
                        l.onException(code, reason);
                    }
                }
            }
        });
    }
}
