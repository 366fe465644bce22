/*
 * Opens the announcement pages of the chat: a page by its URL, and a group's announcement feed
 * (the "we-mosaic" feed page for the conversation's cid).
 */
package taurus;

import android.content.Context;
import android.net.Uri;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;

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

    public static void openAnnouncement(Context context, Conversation conversation) {
        if (conversation == null) {
            return;
        }
        open(context, ANNOUNCE_URL + Uri.encode(conversation.conversationId()));
    }
}
