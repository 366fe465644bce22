/*
 * Typed read and write of a setting value; reads take a fallback default.
 */
package taurus

interface SettingStore<T> {
    fun setValue(value: T)
    fun getValue(defaultValue: T): T
}
