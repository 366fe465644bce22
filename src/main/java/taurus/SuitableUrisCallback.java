/*
 * Receives the suitable addresses of a host from the native network scheduler (aladdin), as
 * AladdinServiceOpen.getSuitableUris answers; that native engine is not part of this build, so no call of it is known yet.
 */
package taurus;

public abstract class SuitableUrisCallback {
}
