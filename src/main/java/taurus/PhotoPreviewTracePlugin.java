/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_chat_photo_preview_trace_plugin": the trace plug-in of the chat photo preview. No code in
 * the tree calls a member of it yet, so it declares none; PhotoPreviewTracePluginImpl is the form
 * the registry builds.
 */
package taurus;

public interface PhotoPreviewTracePlugin {
}
