/*
 * Callback for an integer value rising or falling by an interval.
 */
package taurus;

public interface ValueListener {
    void onValueIncreased(int interval);

    void onValueDecreased(int interval);

}
