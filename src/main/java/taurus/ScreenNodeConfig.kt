/*
 * Holds the default large-screen target, always Screen1, which getDefaultScreen returns.
 */
package taurus

import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector

object ScreenNodeConfig {

    private const val TYPE_VIDEO = "video"
    private const val TYPE_DOC = "doc"
    private const val TYPE_COLLABORATIVE = "collaborative"

    private val DEFAULT_SCREEN = LargeScreenNodeSelector.Screen.Screen1

    @JvmStatic
    fun getDefaultScreen(): LargeScreenNodeSelector.Screen {
        return DEFAULT_SCREEN
    }
}
