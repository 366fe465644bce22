/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_chat_add_app_album": the album entry of a chat's add panel. No code in the tree calls a
 * member of it yet, so it declares none; AlbumChatAddPluginImpl is the form the registry builds.
 */
package taurus;

public interface AlbumChatAddPlugin {
}
