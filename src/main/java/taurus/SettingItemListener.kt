/*
 * Callback for a setting item change; the item id may be null.
 */
package taurus

import com.alibaba.android.teleconf.mozi.setting.SettingItemId

interface SettingItemListener {
    fun onSettingItemChanged(itemId: SettingItemId?)
}
