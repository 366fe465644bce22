/*
 * Keeps the data object parsed from a ding/custom message (a CustomFileDo for a file message, a
 * SpaceFileDo for a cloud-space file ...) on the message itself, in its memory cache, so that the
 * views and helpers that show the message read the parsed object instead of parsing it again.
 * The same goes for a ding message's ding info (dingId, msgType ... of its private extension),
 * taken again whenever the server changes that extension.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.base.model.SystemLinkDo;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

public class DingMessageHelper {

    private static final String KEY_PAYLOAD = "ding_message_payload";
    private static final String KEY_DING_INFO = "ding_message_info";
    private static final String KEY_FINISHED = "ding_message_finished";
    private static final String KEY_DISPLAY_TYPE = "ding_message_display_type";

    /**
     * Stores the parsed data object on the message; a null message is ignored, and so is a message
     * whose payload was finished.
     */
    public static void attach(Message message, Object payload) {
        if (message != null && message.getMemoryCache(KEY_FINISHED) == null) {
            message.putMemoryCache(KEY_PAYLOAD, payload);
        }
    }

    /** Marks the payload attached so far as final: later attach calls keep it. */
    public static void finish(Message message) {
        if (message != null) {
            message.putMemoryCache(KEY_FINISHED, Boolean.TRUE);
        }
    }

    /** The data object attach stored on the message, or null when none was stored. */
    public static Object getPayload(Message message) {
        return message == null ? null : message.getMemoryCache(KEY_PAYLOAD);
    }

    /** Marks how a locally built message is to be shown (e.g. MsgDisplayType.System for a tip). */
    public static void setDisplayType(Message message, MsgDisplayType displayType) {
        if (message != null) {
            message.putMemoryCache(KEY_DISPLAY_TYPE, displayType);
        }
    }

    /** How the message is to be shown, as setDisplayType marked it; null when it was not marked. */
    public static MsgDisplayType getDisplayType(Message message) {
        return message == null ? null : (MsgDisplayType) message.getMemoryCache(KEY_DISPLAY_TYPE);
    }

    /** Binds a system message's link data (its SystemLinkDo) to the message as its payload. */
    public static void bindLinkData(Message message, SystemLinkDo linkDo) {
        attach(message, linkDo);
    }

    /** A copy of the ding info in the message's private extension; empty when it has none. */
    public static Map<String, String> extractDingInfo(Message message) {
        Map<String, String> privateExtension = message == null ? null : message.privateExtension();
        return privateExtension == null ? new HashMap<>() : new HashMap<>(privateExtension);
    }

    /** Keeps the ding info on the message, replacing what an earlier change left there. */
    public static void applyDingInfo(Message message, Map<String, String> dingInfo) {
        if (message != null) {
            message.putMemoryCache(KEY_DING_INFO, dingInfo);
        }
    }
}
