/*
 * Receives the whole new string of a CoString together with its OperationContext, and is
 * registered through CoStringWrapper.
 */
package taurus;

public interface CoStringListener {

    /**
     * data change listener
     *
     * @param newValue the new value of the CoString
     */
    void onValueChanged(OperationContext context, String newValue);
}
