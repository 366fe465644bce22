/*
 * Schedule list data source that also keeps a RawConfig; the value stays null until setRawConfig
 * is called.
 */
package taurus;

public class ConfigurableScheduleListDataSource extends ScheduleListDataSource2 implements RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig config) {
        this.rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}
