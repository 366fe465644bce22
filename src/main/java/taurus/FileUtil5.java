/*
 * Small helpers of the chat plug-ins: sizes for failure texts, which messages are file or ding
 * messages, whether the current user administers a conversation, and opening a web page in the
 * common web view (under the bundle keys "url" and "title").
 */
package taurus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;
import java.util.Map;

public class FileUtil5 {

    public static String formatSize(long size) {
        return CacheDirProvider.formatSize(size);
    }

    /** File messages have content types 500 to 504 and 506. */
    public static boolean isFileMessage(Message message) {
        if (message == null || message.messageContent() == null) {
            return false;
        }
        int type = message.messageContent().type();
        return (type >= 500 && type <= 504) || type == 506;
    }

    /** A ding message carries msgType "ding" in its private extension. */
    public static boolean isDingMessage(Message message) {
        if (message == null) {
            return false;
        }
        Map<String, String> extension = message.privateExtension();
        return extension != null && TextUtils.equals(extension.get("msgType"), "ding");
    }

    /**
     * The name the tenant gives to DING (config string ding_alias, "DING" by default), put before
     * the text of a ding text message's summary.
     */
    public static String getDingPrefix() {
        return ConfigResolver.getString(ResourceIds6.string.ding_alias);
    }

    /** The owner and the admins (held as uid strings) administer a conversation. */
    public static boolean isCurrentUserAdmin(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        long uid = AccountProvider.getCurrentUid();
        if (conversation.getOwnerId() == uid) {
            return true;
        }
        List<String> admins = conversation.getAdmins();
        return admins != null && admins.contains(String.valueOf(uid));
    }

    public static void open(Context context, String title, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        LightAppUtils.navToCommonWebView2(context, bundle);
    }
}
