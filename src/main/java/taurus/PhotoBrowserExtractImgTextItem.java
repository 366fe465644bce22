/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_chat_photo_browser_extract_img_text": the extract-text-from-image entry of the chat photo
 * browser. No code in the tree calls a member of it yet, so it declares none;
 * PhotoBrowserExtractImgTextItemImpl is the form the registry builds.
 */
package taurus;

public interface PhotoBrowserExtractImgTextItem {
}
