/*
 * Holds a single public token string and has no behaviour.
 */
package taurus;

public class TokenHolder {
    public String token;

    public TokenHolder() {
    }
}
