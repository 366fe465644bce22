/*
 * Two public string fields, first and second, with no behaviour.
 */
package taurus;

public class StringPair3 {
    public String first;
    public String second;

    public StringPair3() {
    }
}
