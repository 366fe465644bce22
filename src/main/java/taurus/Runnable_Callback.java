/*
 * A single callback method that takes no arguments and returns nothing.
 */
package taurus;

public interface Runnable_Callback {

    void onCallback();
}
