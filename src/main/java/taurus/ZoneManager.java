/*
 * Holds the exposure zones of a host and starts and stops them, all at once or by tag (a zone's
 * tag is its name). BaseExposeHost passes its zone calls to one ZoneManager; ExposeHostBuilder
 * uses a DefaultZoneManager when none is set.
 */
package taurus;

import java.util.Collection;
import java.util.List;

public interface ZoneManager<ExposeKey, ExposeData> {

    void addZone(ExposeZone<ExposeKey, ExposeData> zone);

    void removeZone(ExposeZone<ExposeKey, ExposeData> zone);

    /** Starts every zone. */
    void exposeAll();

    /** Starts the zones with the given tag. */
    void exposeByTag(String tag);

    /** Starts every zone that is not active. */
    void resumeAll();

    /** Starts the zones with the given tag that are not active. */
    void resumeByTag(String tag);

    /** Stops every active zone. */
    void stopAll();

    /** The first zone with the given tag, or null. */
    ExposeZone<ExposeKey, ExposeData> findZone(String tag);

    /** Restarts the zone. */
    void refreshZone(ExposeZone<ExposeKey, ExposeData> zone);

    /** Adds the zone if it is not held yet and starts it when it is not active. */
    void activateZone(ExposeZone<ExposeKey, ExposeData> zone);

    Collection<ExposeZone<ExposeKey, ExposeData>> getZones();

    List<ExposeZone<ExposeKey, ExposeData>> getZonesByTag(String tag);

    <ZoneType extends ExposeZone<ExposeKey, ExposeData>> ZoneType findZoneOfType(Class<ZoneType> zoneClass, String tag);

    <ZoneType extends ExposeZone<ExposeKey, ExposeData>> List<ZoneType> findZonesOfType(Class<ZoneType> zoneClass, String tag);
}
