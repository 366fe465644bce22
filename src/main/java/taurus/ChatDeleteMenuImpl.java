/*
 * The ChatDeleteMenu the registry builds for the key "im_chat_menu_delete" (the delete entry of a
 * message's long-press menu). The plug-in manager hands each new instance the RawConfig of its
 * extension through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class ChatDeleteMenuImpl implements ChatDeleteMenu, RawConfigAware {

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
