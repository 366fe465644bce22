/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "photo_preview_pic_save_plugin": the picture-save plug-in of the photo preview. No code in the
 * tree calls a member of it yet, so it declares none; PicSavePluginImpl is the form the registry
 * builds.
 */
package taurus;

public interface PicSavePlugin {
}
