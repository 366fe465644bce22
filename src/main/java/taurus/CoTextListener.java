/*
 * Receives the full text of a CoText together with its OperationContext, and is registered through
 * CoTextWrapper.
 */
package taurus;

public interface CoTextListener {

    /**
     * data change listener
     *
     * @param text the text of the CoText
     */
    void onEvent(OperationContext context, String text);
}
