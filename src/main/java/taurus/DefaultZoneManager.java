/*
 * The ZoneManager that ExposeHostBuilder makes when none is given: keeps the zones in the order
 * they were added and matches a tag against each zone's name. A removed zone is stopped first
 * when it is active.
 */
package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultZoneManager<ExposeKey, ExposeData> implements ZoneManager<ExposeKey, ExposeData> {

    private final List<ExposeZone<ExposeKey, ExposeData>> zones = new CopyOnWriteArrayList<>();

    @Override
    public void addZone(ExposeZone<ExposeKey, ExposeData> zone) {
        if (zone != null && !zones.contains(zone)) {
            zones.add(zone);
        }
    }

    @Override
    public void removeZone(ExposeZone<ExposeKey, ExposeData> zone) {
        if (zone != null && zones.remove(zone) && zone.isActive()) {
            zone.stop();
        }
    }

    @Override
    public void exposeAll() {
        for (ExposeZone<ExposeKey, ExposeData> zone : zones) {
            zone.start();
        }
    }

    @Override
    public void exposeByTag(String tag) {
        for (ExposeZone<ExposeKey, ExposeData> zone : getZonesByTag(tag)) {
            zone.start();
        }
    }

    @Override
    public void resumeAll() {
        for (ExposeZone<ExposeKey, ExposeData> zone : zones) {
            if (!zone.isActive()) {
                zone.start();
            }
        }
    }

    @Override
    public void resumeByTag(String tag) {
        for (ExposeZone<ExposeKey, ExposeData> zone : getZonesByTag(tag)) {
            if (!zone.isActive()) {
                zone.start();
            }
        }
    }

    @Override
    public void stopAll() {
        for (ExposeZone<ExposeKey, ExposeData> zone : zones) {
            if (zone.isActive()) {
                zone.stop();
            }
        }
    }

    @Override
    public ExposeZone<ExposeKey, ExposeData> findZone(String tag) {
        for (ExposeZone<ExposeKey, ExposeData> zone : zones) {
            if (TextUtils.equals(zone.getName(), tag)) {
                return zone;
            }
        }
        return null;
    }

    @Override
    public void refreshZone(ExposeZone<ExposeKey, ExposeData> zone) {
        if (zone == null) {
            return;
        }
        if (zone.isActive()) {
            zone.stop();
        }
        zone.start();
    }

    @Override
    public void activateZone(ExposeZone<ExposeKey, ExposeData> zone) {
        if (zone == null) {
            return;
        }
        addZone(zone);
        if (!zone.isActive()) {
            zone.start();
        }
    }

    @Override
    public Collection<ExposeZone<ExposeKey, ExposeData>> getZones() {
        return new ArrayList<>(zones);
    }

    @Override
    public List<ExposeZone<ExposeKey, ExposeData>> getZonesByTag(String tag) {
        List<ExposeZone<ExposeKey, ExposeData>> result = new ArrayList<>();
        for (ExposeZone<ExposeKey, ExposeData> zone : zones) {
            if (TextUtils.equals(zone.getName(), tag)) {
                result.add(zone);
            }
        }
        return result;
    }

    @Override
    public <ZoneType extends ExposeZone<ExposeKey, ExposeData>> ZoneType findZoneOfType(Class<ZoneType> zoneClass, String tag) {
        List<ZoneType> found = findZonesOfType(zoneClass, tag);
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public <ZoneType extends ExposeZone<ExposeKey, ExposeData>> List<ZoneType> findZonesOfType(Class<ZoneType> zoneClass, String tag) {
        // A null tag matches zones of the type whatever their name.
        List<ZoneType> result = new ArrayList<>();
        for (ExposeZone<ExposeKey, ExposeData> zone : zones) {
            if (zoneClass.isInstance(zone) && (tag == null || TextUtils.equals(zone.getName(), tag))) {
                result.add(zoneClass.cast(zone));
            }
        }
        return result;
    }
}
