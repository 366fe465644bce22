/*
 * Contract for a screen-cast implementation with start, stop and an availability check. The
 * companion keeps a process-wide enabled flag and fetches the implementation through
 * ServiceLocator, which may give null.
 */
package taurus

public interface ScreenCastProvider {

    public fun start()

    public fun stop()

    public fun isAvailable(): Boolean

    public companion object {

        private var enabled: Boolean = false

        @JvmStatic
        public fun setEnabled(isEnabled: Boolean) {
            enabled = isEnabled
        }

        @JvmStatic
        public fun isEnabled(): Boolean {
            return enabled
        }

        @JvmStatic
        public fun getProvider(): ScreenCastProvider? {
            return ServiceLocator.get<ScreenCastProvider>(ScreenCastProvider::class.java)
        }
    }
}
