/*
 * Implements ExposeHost by delegating to a single ZoneManager. Zone-state calls such as expose,
 * resume, stop, find, add and remove pass straight to the manager. The cancel, remove, flush and
 * clear groups fetch zones from the manager, either all zones or those for a tag, and call one
 * Exposer method on each, passing the zone's name as the tag. ExposeHostBuilder queues exposers
 * with optional tags, wraps each in a zone from its ZoneFactory, adds the zones to a manager and
 * hands that manager to the subclass's createHost.
 */
package taurus;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseExposeHost<ExposeKey, ExposeData> implements ExposeHost<ExposeKey, ExposeData> {


    /**
     * Shared with subclasses; every zone operation of this host goes through it.
     */
    protected final ZoneManager<ExposeKey, ExposeData> zoneManager;

    /**
     * creates a host backed by the given zone manager
     *
     * @param zoneManager       zoneManager
     */
    public BaseExposeHost(ZoneManager<ExposeKey, ExposeData> zoneManager) {
        this.zoneManager = zoneManager;
    }

    @Override
    public void cancelAll() {
        // Calls exposeAll on each zone's exposer, with the zone's name as the tag.
        for (ExposeZone<ExposeKey, ExposeData> zone : zoneManager.getZones()) {
            zone.getExposer().exposeAll(zone.getName());
        }
    }

    @Override
    public void cancelByTag(String tag) {
        // The tag only selects zones; each exposer receives its own zone's name, which may differ
        // from the tag.
        for (ExposeZone<ExposeKey, ExposeData> zone : zoneManager.getZonesByTag(tag)) {
            zone.getExposer().exposeAll(zone.getName());
        }
    }

    @Override
    public void removeAll() {
        // Calls flushPending on each exposer; in CachingExposer this runs the tasks for stored
        // data immediately instead of posting them.
        for (ExposeZone<ExposeKey, ExposeData> zone : zoneManager.getZones()) {
            zone.getExposer().flushPending(zone.getName());
        }
    }

    @Override
    public void removeByTag(String tag) {
        for (ExposeZone<ExposeKey, ExposeData> zone : zoneManager.getZonesByTag(tag)) {
            zone.getExposer().flushPending(zone.getName());
        }
    }

    @Override
    public void flushAll() {
        // Calls flushCache on each exposer; in CachingExposer this reschedules cached entries that
        // canExpose refused earlier.
        for (ExposeZone<ExposeKey, ExposeData> zone : zoneManager.getZones()) {
            zone.getExposer().flushCache();
        }
    }


    @Override
    public void flushByTag(String tag) {
        for (ExposeZone<ExposeKey, ExposeData> zone : zoneManager.getZonesByTag(tag)) {
            zone.getExposer().flushCache();
        }
    }

    @Override
    public void clearAll() {
        // Calls cancelCache on each exposer; in CachingExposer this cancels every cached entry and
        // empties the cache.
        for (ExposeZone<ExposeKey, ExposeData> zone : zoneManager.getZones()) {
            zone.getExposer().cancelCache();
        }
    }

    @Override
    public void clearByTag(String tag) {
        for (ExposeZone<ExposeKey, ExposeData> zone : zoneManager.getZonesByTag(tag)) {
            zone.getExposer().cancelCache();
        }
    }

    @Override
    public void stopExposure() {
        this.stopExposureFor((String) null);
    }

    @Override
    public void stopExposureFor(String tag) {
        // Null means all zones; a tag stops the active zones for that tag.
        if (tag == null) {
            this.stopAll();
        } else {
            for (ExposeZone<ExposeKey, ExposeData> zone : zoneManager.getZonesByTag(tag)) {
                if (zone.isActive()) {
                    zone.stop();
                }
            }
        }

    }

    @Override
    public void addZone(ExposeZone<ExposeKey, ExposeData> zone) {
        zoneManager.addZone(zone);
    }

    @Override
    public void removeZone(ExposeZone<ExposeKey, ExposeData> zone) {
        zoneManager.removeZone(zone);
    }

    @Override
    public void exposeAll() {
        zoneManager.exposeAll();
    }

    @Override
    public void exposeByTag(String tag) {
        zoneManager.exposeByTag(tag);
    }

    @Override
    public void resumeAll() {
        zoneManager.resumeAll();
    }

    @Override
    public void resumeByTag(String tag) {
        zoneManager.resumeByTag(tag);
    }

    @Override
    public void stopAll() {
        zoneManager.stopAll();
    }

    @Override
    public ExposeZone<ExposeKey, ExposeData> findZone(String tag) {
        return zoneManager.findZone(tag);
    }

    @Override
    public void refreshZone(ExposeZone<ExposeKey, ExposeData> zone) {
        zoneManager.refreshZone(zone);
    }

    @Override
    public void activateZone(ExposeZone<ExposeKey, ExposeData> zone) {
        zoneManager.activateZone(zone);
    }

    @Override
    public Collection<ExposeZone<ExposeKey, ExposeData>> getZones() {
        return zoneManager.getZones();
    }

    @Override
    public List<ExposeZone<ExposeKey, ExposeData>> getZonesByTag(String tag) {
        return zoneManager.getZonesByTag(tag);
    }

    @Override
    public <ZoneType extends ExposeZone<ExposeKey, ExposeData>> ZoneType findZoneOfType(Class<ZoneType> zoneClass, String tag) {
        return zoneManager.findZoneOfType(zoneClass, tag);
    }

    @Override
    public <ZoneType extends ExposeZone<ExposeKey, ExposeData>> List<ZoneType> findZonesOfType(Class<ZoneType> zoneClass, String tag) {
        return zoneManager.findZonesOfType(zoneClass, tag);
    }

    public static abstract class ExposeHostBuilder<ExposeKey, ExposeData, CacheDataType> {
        /**
         * Exposer and tag pairs queued until build; the order they are added is the order their
         * zones reach the manager.
         */
        private final List<Pair<Exposer<ExposeKey, ExposeData>, String>> pendingExposers = new ArrayList<>();
        private final ExposeZone.ZoneFactory<ExposeKey, ExposeData> zoneFactory;
        private final CacheFactory<ExposeKey, ExposeData, CacheDataType> cacheFactory;
        /**
         * Optional; build creates a DefaultZoneManager when none was set.
         */
        private ZoneManager<ExposeKey, ExposeData> zoneManager;

        public ExposeHostBuilder(ExposeZone.ZoneFactory<ExposeKey, ExposeData> zoneFactory, CacheFactory<ExposeKey, ExposeData, CacheDataType> cacheFactory) {

            this.zoneFactory = zoneFactory;
            this.cacheFactory = cacheFactory;
        }

        public ExposeHostBuilder(ExposeZone.ZoneFactory<ExposeKey, ExposeData> zoneFactory) {
            // Without a cache factory, addZone with a source adds nothing, and only addExposer
            // contributes zones.
            this(zoneFactory, null);
        }

        public ExposeHostBuilder<ExposeKey, ExposeData, CacheDataType> setZoneManager(ZoneManager<ExposeKey, ExposeData> zoneManager) {
            this.zoneManager = zoneManager;
            return this;
        }

        public ExposeHostBuilder<ExposeKey, ExposeData, CacheDataType> addZone(ExposeSource<ExposeKey, ExposeData> source) {
            return addZone(source, 0, null);
        }


        public ExposeHostBuilder<ExposeKey, ExposeData, CacheDataType> addZone(ExposeSource<ExposeKey, ExposeData> source, long delay) {
            return addZone(source, delay, null);
        }

        public ExposeHostBuilder<ExposeKey, ExposeData, CacheDataType> addZone(ExposeSource<ExposeKey, ExposeData> source, String tag) {
            return addZone(source, 0, tag);
        }

        public ExposeHostBuilder<ExposeKey, ExposeData, CacheDataType> addZone(ExposeSource<ExposeKey, ExposeData> source, long delay, String tag) {
            // A null cacheFactory drops the source and returns the builder unchanged. The shorter
            // overloads default the delay to 0 and the tag to null.
            if (cacheFactory != null) {
                Exposer<ExposeKey, ExposeData> exposer = this.cacheFactory.createExposer(source, delay);
                return addExposer(exposer, tag);
            }
            return this;
        }

        public ExposeHostBuilder<ExposeKey, ExposeData, CacheDataType> addExposer(Exposer<ExposeKey, ExposeData> exposer) {
            return addExposer(exposer, null);
        }

        public ExposeHostBuilder<ExposeKey, ExposeData, CacheDataType> addExposer(Exposer<ExposeKey, ExposeData> exposer, String tag) {
            // Nothing is built yet; zones are created only in build.
            this.pendingExposers.add(new Pair<>(exposer, tag));
            return this;
        }

        public ExposeHost<ExposeKey, ExposeData> build() {
            if (zoneManager == null) {
                zoneManager = new DefaultZoneManager<>();
            }

            // pendingExposers is never cleared, so calling build again creates and adds new zones
            // for every queued exposer to the same manager.
            for (Pair<Exposer<ExposeKey, ExposeData>, String> next : pendingExposers) {
                Exposer<ExposeKey, ExposeData> exposer = next.first;
                String tag = next.second;
                ExposeZone<ExposeKey, ExposeData> zone;
                // A null tag selects the one-argument createZone.
                if (tag != null) {
                    zone = this.zoneFactory.createZone(exposer, tag);
                } else {
                    zone = this.zoneFactory.createZone(exposer);
                }

                this.zoneManager.addZone(zone);
            }

            // createHost receives the manager's current zones, including any it already held
            // before build.
            return createHost(this.zoneManager != null ? this.zoneManager : new DefaultZoneManager<>(), this.zoneManager.getZones());
        }

        protected abstract ExposeHost<ExposeKey, ExposeData> createHost(ZoneManager<ExposeKey, ExposeData> zoneManager, Collection<ExposeZone<ExposeKey, ExposeData>> zones);
    }
}
