/*
 * Callback that CastScreenManager.notifyCastStarted looks up and invokes.
 */
package taurus

public interface CastStartListener {

    public fun onCastStarted()
}
