/*
 * Mutable holder for two strings.
 */
package taurus;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

}
