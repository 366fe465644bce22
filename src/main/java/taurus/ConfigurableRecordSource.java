/*
 * Live schedule data source that also keeps a RawConfig, which stays null until it is set.
 */
package taurus;

public class ConfigurableRecordSource extends LiveScheduleDataSource implements RawConfigAware {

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
