/*
 * What the clickable spans of a chat message share: the message's content type, and the opening of
 * a link that a message's text holds (MessageLinkSpan). A link without a scheme is opened as
 * http; text that is not a web address opens nothing.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Message;

public final class MessageSpanHelper {

    private static final String TAG = "MessageSpanHelper";

    private MessageSpanHelper() {
    }

    /** The content type of the message, or 0 when it has no content. */
    public static long getMsgType(Message message) {
        if (message == null || message.messageContent() == null) {
            return 0;
        }
        return message.messageContent().type();
    }

    public static void onLinkClick(Message message, String text) {
        String url = text == null ? null : text.trim();
        if (TextUtils.isEmpty(url) || !Patterns.WEB_URL.matcher(url).matches()) {
            Logger4.log(TAG, "not a link: " + text);
            return;
        }
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        Context context = Doraemon.getContext();
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        if (context == null || navigator == null) {
            return;
        }
        navigator.from(context).to(url);
    }
}
