/*
 * Immutable pair of a String label and an Integer value; the value is boxed and may be null.
 */
package taurus;

public class NameIdPair {
    public final String label;
    public final Integer value;

    public NameIdPair(String label, Integer value) {
        this.label = label;
        this.value = value;
    }


}
