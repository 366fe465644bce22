/*
 * Callback interface that hands a single boolean outcome back to a caller.
 */
package taurus;

public interface BooleanResultListener {

    void onResult(boolean result);
}
