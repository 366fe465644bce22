/*
 * Hands the member pages the changes they must follow: while a page listens, the IM service's
 * member and role changes of a conversation reach it as onConversationChanged.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MemberRoles;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactManager {

    private static final ContactManager INSTANCE = new ContactManager();

    private final List<ContactChangeListener> listeners = new CopyOnWriteArrayList<>();

    private final ConversationChangeListener conversationChangeListener = new ConversationChangeListener() {
        @Override
        public void onMemberChange(Conversation conversation, MemberRoles current) {
            notifyConversationChanged(conversation);
        }

        @Override
        public void onMemberRoleChange(Conversation conversation, int role, List<Long> openIds) {
            notifyConversationChanged(conversation);
        }
    };

    public static ContactManager getInstance() {
        return INSTANCE;
    }

    /** The first listener starts following the IM service's conversation changes. */
    public void addListener(ContactChangeListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            ConversationService service = IMEngine.getIMService(ConversationService.class);
            if (service != null) {
                service.addConversationChangeListener(conversationChangeListener);
            }
        }
    }

    /** The last listener to go stops following them. */
    public void removeListener(ContactChangeListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            ConversationService service = IMEngine.getIMService(ConversationService.class);
            if (service != null) {
                service.removeConversationChangeListener(conversationChangeListener);
            }
        }
    }

    private void notifyConversationChanged(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        for (ContactChangeListener listener : listeners) {
            listener.onConversationChanged(conversation.conversationId());
        }
    }
}
