/*
 * A ZoneManager that can also start and stop exposure, for all zones or by tag, and run grouped
 * operations on every zone's exposer. In BaseExposeHost the tag selects the zones, and each
 * exposer is passed its zone's name as the tag.
 */
package taurus;

/**
 * controls multiple zones
 * defines zones by ExposeZone
 * defines source by ExposeSource
 * defines exposure by Exposer
 */
public interface ExposeHost<ExposeKey, ExposeData> extends ZoneManager<ExposeKey, ExposeData> {

    //<editor-fold desc="start / stop region">

    /**
     * starts feed exposure for all active zones.
     */
    void startExposure();

    /**
     * start exposure for active zones with a given tag
     *
     * @param tag zone tag
     */
    void startExposureFor(String tag);

    /**
     * stops feed exposure for all active zones.
     */
    void stopExposure();

    /**
     * stops feed exposure for zones with a given tag.
     *
     * @param tag zone tag
     */
    void stopExposureFor(String tag);


    /**
     * Each group comes in an all-zones and a by-tag form. In BaseExposeHost, cancel, remove, flush
     * and clear call exposeAll, flushPending, flushCache and cancelCache on each exposer.
     */
    void cancelAll();

    void cancelByTag(String tag);

    void removeAll();

    void removeByTag(String tag);

    void flushAll();

    void flushByTag(String tag);

    void clearAll();

    void clearByTag(String tag);

    //</editor-fold>
}
