/*
 * The PicPreviewInterceptPlugin the registry builds for the key "chat_pic_preview_intercept_plugin"
 * (the hook that may take over a chat picture preview). The plug-in manager hands each new instance
 * the RawConfig of its extension through setRawConfig; getRawConfig returns it, or null before it
 * is set.
 */
package taurus;

public class PicPreviewInterceptPluginImpl implements PicPreviewInterceptPlugin, RawConfigAware {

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
