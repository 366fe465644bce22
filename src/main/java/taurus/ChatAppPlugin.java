/*
 * The app model of a customised chat (a video-conference chat, an education group): the menu
 * items that its chat page offers, built for the page's activity and the chat. The registry keeps
 * each under its own key beside the plain chat app model (ChatAppModelPlugin).
 */
package taurus;

import java.util.List;

public interface ChatAppPlugin extends ChatAppModelPlugin {

    List<ChatMenuItem> getChatEntries(ActivityHost host, ChatContext chatContext);
}
