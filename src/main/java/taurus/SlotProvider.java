/*
 * A plugin whose values come from slots of its RawConfig; isEmpty tells whether it supplies no
 * content of its own.
 */
package taurus;

public interface SlotProvider {

    boolean isEmpty();
}
