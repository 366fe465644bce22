/*
 * The ActionText the registry builds for the key "actionText" (a text action row configured through
 * its "action" dependency). The plug-in manager hands each new instance the RawConfig of its
 * extension through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class ActionTextImpl<T> implements ActionText<T>, RawConfigAware {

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
