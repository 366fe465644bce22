/*
 * Declares a single dispatch hook that takes a boolean and a raw Callback3.
 */
package taurus;

public interface ConfViewCallbacks {

    void dispatch(boolean value,Callback3 callback);

}
