/*
 * Callback pair fired when a view expands and when it collapses.
 */
package taurus

interface ShowHideCallback {
    /**
     * 展开时触发
     */
    fun show()

    /**
     * 收起时触发
     */
    fun hide()
}
