/*
 * Single-method callback that delivers a true or false result.
 */
package taurus;

public interface BooleanCallback2 {

    public void callback(boolean result);
}
