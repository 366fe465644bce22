/*
 * Which beauty filter the video pipeline prefers: the legacy one, version 2 (or 2.1), or the
 * race filter.
 */
package owt.conference.api;

public enum BeautifyStrategy {
    Legacy,
    PreferV2,
    PreferV2P1,
    PreferRace
}
