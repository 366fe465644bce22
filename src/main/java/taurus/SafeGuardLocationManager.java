/*
 * The location source handed to the native device-safety library (SafeGuardInterface
 * setLocationManager); the library calls it back from native code.
 */
package taurus;

public interface SafeGuardLocationManager {
}
