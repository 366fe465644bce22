/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_chat_photo_water_mark": the watermark plug-in of chat photos. No code in the tree calls a
 * member of it yet, so it declares none; PhotoWaterMarkPluginImpl is the form the registry builds.
 */
package taurus;

public interface PhotoWaterMarkPlugin {
}
