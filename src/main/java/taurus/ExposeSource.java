/*
 * The source of one exposure zone: what a CacheFactory turns into the zone's Exposer, with or
 * without a delay (ExposeHostBuilder.addZone); the exposer hands it each item it exposes.
 */
package taurus;

public interface ExposeSource<ExposeKey, ExposeData> {

    void onExpose(ExposeKey key, ExposeData data, String tag);
}
