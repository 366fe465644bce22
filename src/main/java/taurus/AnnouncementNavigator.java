/*
 * Opens the announcement pages of the chat: a page by its URL, and a group's announcement feed
 * (the "we-mosaic" feed page for the conversation's cid), and the page of the provider that
 * translated a message.
 */
package taurus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Map;

public final class AnnouncementNavigator {

    private static final String ANNOUNCE_URL = "https://h5.dingtalk.com/we-mosaic/index.html?dd_func_rt=true&dd_rt_type=1#/mobile/feed?cid=";

    private AnnouncementNavigator() {
    }

    public static void open(Context context, String url) {
        if (context == null || url == null) {
            return;
        }
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to(url);
    }

    /** Opens the page of the provider that translated the message ("trans_provider_url"), if it names one. */
    public static void openTranslateInfo(Context context, Message message) {
        if (message == null) {
            return;
        }
        Map<String, String> localExtras = message.localExtras();
        String url = localExtras == null ? null : localExtras.get("trans_provider_url");
        if (TextUtils.isEmpty(url)) {
            url = message.extension("trans_provider_url");
        }
        if (!TextUtils.isEmpty(url)) {
            open(context, url);
        }
    }

    public static void openAnnouncement(Context context, Conversation conversation) {
        if (conversation == null) {
            return;
        }
        open(context, ANNOUNCE_URL + Uri.encode(conversation.conversationId()));
    }
}
