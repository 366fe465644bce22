/*
 * Declares a single callback that delivers the elapsed value as a long together with the
 * OperationContext of the change.
 */
package taurus;

public interface ElapsedListener {
    /**
     * Called with the time elapsed since the last synchronization.
     *
     * @param elapsedSinceLastSync elapsed time since the last synchronization
     */
    void onElapsed(OperationContext context, long elapsedSinceLastSync);
}
