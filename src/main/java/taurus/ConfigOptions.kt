/*
 * Groups the settable fields that describe one configuration option, together with a
 * boolean-result callback for it.
 */
package taurus

interface ConfigOptions {
    class ConfigOptionsValue internal constructor() {
        @JvmField
        var title: String? = null

        @JvmField
        var hint: String? = null

        @JvmField
        var isEnabled = false

        @JvmField
        var isVisible = false

        @JvmField
        var isRequired = false

        @JvmField
        var callback: BooleanCallback? = null
    }

    interface BooleanCallback {
        fun onResult(result: Boolean): Boolean
    }
}
