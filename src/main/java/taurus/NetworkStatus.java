/*
 * The device's network state that Java reports to the native network scheduler (aladdin) through
 * AladdinServiceOpen.updateNetworkStatus; that native engine is not part of this build, so the record carries no fields yet.
 */
package taurus;

public final class NetworkStatus {
}
