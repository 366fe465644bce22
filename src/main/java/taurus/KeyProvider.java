/*
 * Declares one method that hands out a key string whenever it is asked.
 */
package taurus;

public interface KeyProvider {
    /**
     * @return tangle object instance key.
     */
    String getKey();
}
