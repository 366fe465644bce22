/*
 * Mutable pair of an enabled flag and a count, with no logic of its own.
 */
package taurus;

public class StateHolder {

    public boolean enabled;

    public int count;
}
