/*
 * The SenderAvatarService that ServiceRegistry3's SenderAvatarServiceFactory builds. The plug-in
 * manager hands each new instance the RawConfig of its extension through setRawConfig; getRawConfig
 * returns it, or null before it is set.
 */
package taurus;

public class SenderAvatarServiceImpl implements SenderAvatarService, RawConfigAware {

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
