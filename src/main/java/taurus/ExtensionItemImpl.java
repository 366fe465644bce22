/*
 * The ExtensionItem that ServiceRegistry3's ConfRoomContainerProvider builds. The plug-in manager
 * hands each new instance the RawConfig of its extension through setRawConfig; getRawConfig returns
 * it, or null before it is set.
 */
package taurus;

public class ExtensionItemImpl implements ExtensionItem, RawConfigAware {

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
