/*
 * The source of one exposure zone: what a CacheFactory turns into the zone's Exposer, with or
 * without a delay (ExposeHostBuilder.addZone).
 */
package taurus;

public interface ExposeSource<ExposeKey, ExposeData> {
}
