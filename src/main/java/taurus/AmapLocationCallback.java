/*
 * The map pages' name for LocationCallback (the result of a location request made through the map
 * SDK's location client), so their callbacks can be handed to LocationProxy.
 */
package taurus;

public interface AmapLocationCallback extends LocationCallback {
}
