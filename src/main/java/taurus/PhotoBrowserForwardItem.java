/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_chat_photo_browser_forward": the forward entry of the chat photo browser. No code in the tree
 * calls a member of it yet, so it declares none; PhotoBrowserForwardItemImpl is the form the
 * registry builds.
 */
package taurus;

public interface PhotoBrowserForwardItem {
}
