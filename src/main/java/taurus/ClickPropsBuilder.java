/*
 * Click statistics about a conversation: build gives the properties every such click carries (the
 * conversation id and its type, 1 for a single chat and 2 for a group), and trackClick sends a
 * click event with them, plus any extra properties, to the app's statistics facade (Tracker2).
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

public final class ClickPropsBuilder {

    private ClickPropsBuilder() {
    }

    public static Map<String, String> build(Conversation conversation) {
        Map<String, String> props = new HashMap<>();
        if (conversation != null) {
            props.put("cid", conversation.conversationId());
            props.put("type", String.valueOf(conversation.type()));
        }
        return props;
    }

    public static void trackClick(Conversation conversation, String event) {
        trackClick(conversation, event, null);
    }

    public static void trackClick(Conversation conversation, String event, Map<String, String> extra) {
        Map<String, String> props = build(conversation);
        if (extra != null) {
            props.putAll(extra);
        }
        Tracker2.getInstance().ctrlClicked(event, props);
    }
}
