/*
 * The PhotoPreviewTracePlugin the registry builds for the key "im_chat_photo_preview_trace_plugin"
 * (the trace plug-in of the chat photo preview). The plug-in manager hands each new instance the
 * RawConfig of its extension through setRawConfig; getRawConfig returns it, or null before it is
 * set.
 */
package taurus;

public class PhotoPreviewTracePluginImpl implements PhotoPreviewTracePlugin, RawConfigAware {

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
