/*
 * Adds a settable RawConfig to the field extension point. The value is stored and returned
 * unchanged, and it starts as null.
 */
package taurus;

public class NavigationBarFieldExtensionImpl extends NavigationBarFieldExtensionPoint implements RawConfigAware
{
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig)
    {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig()
    {
        return rawConfig;
    }
}
