/*
 * The HolmesTraceForUT the registry builds for the key "holmesTraceForUTImpl" (the Holmes trace
 * that goes to user tracking). The plug-in manager hands each new instance the RawConfig of its
 * extension through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class HolmesTraceForUTImpl implements HolmesTraceForUT, RawConfigAware {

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
