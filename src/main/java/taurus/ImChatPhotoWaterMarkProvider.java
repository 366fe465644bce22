/*
 * Factory of the registry entry "im_chat_photo_water_mark" in ServiceRegistry3: each create()
 * builds a new PhotoWaterMarkPluginImpl, typed as PhotoWaterMarkPlugin.
 */
package taurus;

public class ImChatPhotoWaterMarkProvider implements ServiceFactory2<PhotoWaterMarkPlugin> {

    @Override
    public PhotoWaterMarkPlugin create() {
        return new PhotoWaterMarkPluginImpl();
    }
}
