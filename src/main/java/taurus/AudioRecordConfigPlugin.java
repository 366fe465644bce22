/*
 * Runs the same audio-record availability check as AudioRecordPlugin and also holds a RawConfig.
 * getRawConfig returns null until setRawConfig is called.
 */
package taurus;

@SuppressWarnings("unused")
public class AudioRecordConfigPlugin extends AudioRecordPlugin implements RawConfigAware {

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
