/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "chat_pic_preview_intercept_plugin": the hook that may take over a chat picture preview. No code
 * in the tree calls a member of it yet, so it declares none; PicPreviewInterceptPluginImpl is the
 * form the registry builds.
 */
package taurus;

public interface PicPreviewInterceptPlugin {
}
