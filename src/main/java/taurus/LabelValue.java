/*
 * A label and a value string, with no behaviour.
 */
package taurus;

public class LabelValue {
    public String label;
    public String value;

    public LabelValue() {
    }
}
