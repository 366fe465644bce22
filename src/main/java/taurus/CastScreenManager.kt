/*
 * Tracks whether screen casting is on and boots the optional cast module by reflection. A
 * successful start sets the same field that isEnabled and isStarted read. notifyCastStarted
 * forwards to any CastStartListener found in ServiceLocator.
 */
package taurus

public object CastScreenManager {

    private var isEnabled: Boolean = false

    public fun setEnabled(isEnabled: Boolean) {
        this.isEnabled = isEnabled
    }

    public fun isEnabled(): Boolean {
        return isEnabled
    }

    // The cast module is optional, so it is started through reflection
    public fun startCastActivator() {
        try {
            val clazz = Class.forName("com.alibaba.taurus.cast.core.CastScreenActivator")
            val declaredConstructor = clazz.getDeclaredConstructor()
            // Looks up start(Map) and invokes it on a fresh instance with a null map. Any
            // reflection failure, including a missing class, is logged and leaves the flag
            // unchanged.
            val startFunction = clazz.getDeclaredMethod("start", MutableMap::class.java)
            startFunction.invoke(declaredConstructor.newInstance(), null)
            isEnabled = true
        } catch (e: Exception) {
            TaurusLogger2.errorWithCause("CastInterfaceManager", "not include cast module", e)
        }
    }

    public fun isStarted(): Boolean {
        return isEnabled
    }

    public fun notifyCastStarted() {
        // When no listener is registered, the notification is silently skipped.
        val listener = ServiceLocator.get<CastStartListener>(CastStartListener::class.java)
        if (listener != null) {
            listener.onCastStarted()
        }
    }
}
