/*
 * Resource ids plus visibility and enabled flags that a setting row exposes.
 */
package taurus

interface SettingItemResources : ItemEvent {

    fun getLayoutId(): Int

    fun getTitleRes(): Int

    fun getIconRes(): Int

    fun getDescRes(): Int

    fun getSummaryRes(): Int

    fun isVisible(): Boolean

    fun isEnabled(): Boolean
}
