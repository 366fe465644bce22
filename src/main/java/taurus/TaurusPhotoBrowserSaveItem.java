/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_chat_taurus_photo_browser_save": the app's own save entry of the chat photo browser. No code
 * in the tree calls a member of it yet, so it declares none; TaurusPhotoBrowserSaveItemImpl is the
 * form the registry builds.
 */
package taurus;

public interface TaurusPhotoBrowserSaveItem {
}
