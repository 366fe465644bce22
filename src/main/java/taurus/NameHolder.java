/*
 * Holds a single public name string and has no behaviour.
 */
package taurus;

public class NameHolder {
    public String name;

    public NameHolder() {
    }
}
