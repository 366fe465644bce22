/*
 * The PicSavePlugin the registry builds for the key "photo_preview_pic_save_plugin" (the picture-
 * save plug-in of the photo preview). The plug-in manager hands each new instance the RawConfig of
 * its extension through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class PicSavePluginImpl implements PicSavePlugin, RawConfigAware {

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
