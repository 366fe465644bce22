/*
 * Supplies the setting groups that SettingGroupRenderer draws and notifies.
 */
package taurus

interface SettingGroupContainer {

    fun getGroups(): List<SettingItemGroupBase>?

}
