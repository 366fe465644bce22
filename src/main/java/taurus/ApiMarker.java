/*
 * Empty marker interface; it declares no methods or constants.
 */
package taurus;

public interface ApiMarker {
}
