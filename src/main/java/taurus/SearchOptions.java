/*
 * The filters of a chat-message search (ChatMsgSearchNewUtil.search): the time range (0 = open),
 * the senders and the conversations the messages must come from (empty = any).
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class SearchOptions {
    public long startTime;
    public long endTime;
    public List<String> chatIds = new ArrayList<>();
    private final List<String> fromIds = new ArrayList<>();

    public List<String> getFromIds() {
        return fromIds;
    }
}
