/*
 * Runs the same video-record availability check as VideoRecordPlugin and also holds a RawConfig.
 * getRawConfig returns null until setRawConfig is called.
 */
package taurus;

@SuppressWarnings("unused")
public class VideoRecordConfigPlugin extends VideoRecordPlugin implements RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }
}
