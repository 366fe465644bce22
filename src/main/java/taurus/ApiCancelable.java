/*
 * A running API request that the caller can call off (the contact service hands these back).
 */
package taurus;

public interface ApiCancelable {
    void cancel();
}
