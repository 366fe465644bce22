/*
 * The PhotoBrowserEmailItem the registry builds for the key "im_chat_photo_browser_email" (the
 * e-mail entry of the chat photo browser). The plug-in manager hands each new instance the
 * RawConfig of its extension through setRawConfig; getRawConfig returns it, or null before it is
 * set.
 */
package taurus;

public class PhotoBrowserEmailItemImpl implements PhotoBrowserEmailItem, RawConfigAware {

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
