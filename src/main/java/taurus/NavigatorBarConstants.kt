package taurus

class NavigatorBarConstants {
    companion object {
        const val TAG = "NavigatorBarHelper"
        const val EXTRA_INDEX = "NAVIGATOR_INDEX"
        const val ACTION_SELECT = "ACTION_NAVIGATOR_SELECT"
    }
}
