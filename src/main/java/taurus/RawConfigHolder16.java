/*
 * Adds a RawConfig holder to MeetingLogUploader, storing whatever setRawConfig receives and
 * returning it unchanged from getRawConfig.
 */
package taurus;

public class RawConfigHolder16 extends MeetingLogUploader implements RawConfigAware {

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
