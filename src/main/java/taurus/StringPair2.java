/*
 * Mutable id with an alias; the alias starts null because the constructor sets only the id.
 */
package taurus;

public class StringPair2 {

    public String id;
    public String alias;

    public StringPair2(String id) {
        this.id = id;
    }
}
