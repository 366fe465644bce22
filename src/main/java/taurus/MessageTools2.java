/*
 * Reads the at-list of a message content: a reply carries its mentioned users as the uid-to-name
 * JSON of its "atListJson" extension (as DingUtils2 reads it for a reply); other contents carry
 * none, which gives an empty map.
 */
package taurus;

import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;
import java.util.Map;

public class MessageTools2 {

    private MessageTools2() {
    }

    public static Map<Long, String> getAtUserMap(MessageContent content) {
        if (content instanceof MessageContent.ReplyMessageContent) {
            Map<String, String> extension = ((MessageContent.ReplyMessageContent) content).extension();
            return AtListHelper.parseAtList(extension != null ? extension.get("atListJson") : null);
        }
        return new HashMap<>();
    }
}
