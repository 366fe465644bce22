/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_chat_photo_browser_delete": the delete entry of the chat photo browser. No code in the tree
 * calls a member of it yet, so it declares none; PhotoBrowserDeleteItemImpl is the form the
 * registry builds.
 */
package taurus;

public interface PhotoBrowserDeleteItem {
}
