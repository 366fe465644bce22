/*
 * Base for turning a combined message string into an int type code, with 0 for text, 1 for image
 * and -1 for invalid. Subclasses implement resolveType and may use the shared typeMap.
 */
package taurus;

import java.util.Map;

public abstract class MessageTypeResolver {

    public final static int TYPE_TEXT = 0;
    public final static int TYPE_IMAGE = 1;

    public final static int TYPE_INVALID = -1;

    public final static String CHAT_MSG_ACTIVITY = "ChatMsgActivity";

    protected Map<String, Integer> typeMap;

    public abstract int resolveType(String comboMsg);
}
