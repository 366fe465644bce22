/*
 * The AlbumChatAddPlugin the registry builds for the key "im_chat_add_app_album" (the album entry
 * of a chat's add panel). The plug-in manager hands each new instance the RawConfig of its
 * extension through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class AlbumChatAddPluginImpl implements AlbumChatAddPlugin, RawConfigAware {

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
