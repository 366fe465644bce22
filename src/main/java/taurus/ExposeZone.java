/*
 * A named unit that pairs one Exposer with start and stop. ZoneFactory turns an exposer, with or
 * without a tag, into a zone, as ExposeHostBuilder.build does for each queued exposer.
 */
package taurus;

/**
 * Represents an exposure zone.
 */
public interface ExposeZone<ExposeKey, ExposeData> {

    /**
     * @return the name for the exposure zone
     */
    String getName();

    /**
     * starts the zone
     */
    void start();

    /**
     * stops the zone
     */
    void stop();

    /**
     * @return the exposer of this zone
     */
    Exposer<ExposeKey, ExposeData> getExposer();

    /**
     * @return whether the zone is currently active
     */
    boolean isActive();

    public static interface ZoneFactory<ExposeKey, ExposeData> {
        ExposeZone<ExposeKey, ExposeData> createZone(Exposer<ExposeKey, ExposeData> exposer);

        /**
         * Used when the builder was given a non-null tag for the exposer.
         */
        ExposeZone<ExposeKey, ExposeData> createZone(Exposer<ExposeKey, ExposeData> exposer, String zoneTag);
    }

}
