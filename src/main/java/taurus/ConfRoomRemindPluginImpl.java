/*
 * Adds only RawConfig storage. create is inherited unchanged, so the stored config does not affect
 * the behavior it returns.
 */
package taurus;

public class ConfRoomRemindPluginImpl extends ConfRoomRemindPlugin implements RawConfigAware {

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
