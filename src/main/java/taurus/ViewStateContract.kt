/*
 * Declares a session's view mode, visibility and focus, and the listeners told about their
 * changes.
 */
package taurus

interface ViewStateContract {

    @ViewStateCompat
    var currentMode: Int

    var isVisible: Boolean

    var isFocused: Boolean

    val listeners: Set<Listener>

    interface Listener {

        fun onModeChanged(@ViewStateCompat mode: Int)

        // Has an empty default, so implementers may ignore visibility changes.
        fun onVisibleChanged(visible: Boolean) {}

        fun onFocusedChanged(focused: Boolean)
    }
}
