/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package taurus;

public interface MetaxMarker {
}
