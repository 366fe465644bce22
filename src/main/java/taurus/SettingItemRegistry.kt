/*
 * Holds inflated setting views in order and indexes them by runtime class for typed lookup.
 */
package taurus

open class SettingItemRegistry(settings: List<BaseInflatedView>) {

    private val mSettings: List<BaseInflatedView>

    private val mSettingsMap: Map<Class<out BaseInflatedView>, BaseInflatedView>

    init {
        mSettings = settings
        // Keyed by exact class: a subclass is not found through its parent class, and when two
        // views share a class the last one wins.
        mSettingsMap = settings.associateBy { it.javaClass }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : BaseInflatedView> getItem(itemClazz: Class<T>): T? {
        return mSettingsMap[itemClazz] as? T
    }

    val items: List<BaseInflatedView>
        get() = mSettings
}
