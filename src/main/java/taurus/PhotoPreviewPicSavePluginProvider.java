/*
 * Factory of the registry entry "photo_preview_pic_save_plugin" in ServiceRegistry3: each create()
 * builds a new PicSavePluginImpl, typed as PicSavePlugin.
 */
package taurus;

public class PhotoPreviewPicSavePluginProvider implements ServiceFactory2<PicSavePlugin> {

    @Override
    public PicSavePlugin create() {
        return new PicSavePluginImpl();
    }
}
