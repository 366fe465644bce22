/*
 * Keeps the messages carried by merged-forward (combined) cards, by conversation id and card
 * message id, for the card's detail page. The IM engine saves a card's messages when it receives
 * the card; queries page through them in the order they were saved.
 */
package taurus;

import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CombineMessageStore {

    private static final CombineMessageStore INSTANCE = new CombineMessageStore();

    private final Map<String, List<Message>> cards = new ConcurrentHashMap<String, List<Message>>();

    private CombineMessageStore() {
    }

    public static CombineMessageStore getInstance() {
        return INSTANCE;
    }

    private static String key(String cid, long cardMsgId) {
        return cid + "#" + cardMsgId;
    }

    public void saveMessages(String cid, long cardMsgId, List<Message> messages) {
        cards.put(key(cid, cardMsgId), new ArrayList<Message>(messages));
    }

    /** Up to count messages of the card from position offset on; null when the card is unknown. */
    public List<Message> queryMessages(String cid, long cardMsgId, int offset, int count) {
        List<Message> messages = cards.get(key(cid, cardMsgId));
        if (messages == null) {
            return null;
        }
        int from = Math.min(Math.max(offset, 0), messages.size());
        int to = (int) Math.min((long) from + Math.max(count, 0), messages.size());
        return new ArrayList<Message>(messages.subList(from, to));
    }
}
