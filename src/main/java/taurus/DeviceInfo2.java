/*
 * Supplies device and app settings: enabled and debug flags, an app key, an environment and a
 * region.
 */
package taurus;

public interface DeviceInfo2 {

    boolean isEnabled();

    boolean isDebug();

    String getAppKey();

    String getEnv();

    String getRegion();

}
