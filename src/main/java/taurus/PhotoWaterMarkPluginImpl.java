/*
 * The PhotoWaterMarkPlugin the registry builds for the key "im_chat_photo_water_mark" (the
 * watermark plug-in of chat photos). The plug-in manager hands each new instance the RawConfig of
 * its extension through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class PhotoWaterMarkPluginImpl implements PhotoWaterMarkPlugin, RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}
