/*
 * Wraps a single public string value and has no behaviour.
 */
package taurus;

public class SimpleText {
    public String value;
}
