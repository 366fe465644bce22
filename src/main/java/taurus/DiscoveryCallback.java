/*
 * Receives the devices that AlphaBaseInterface.startDiscovery finds; the alpha module that would
 * report them is not part of this build, so it declares no methods yet.
 */
package taurus;

public interface DiscoveryCallback {
}
