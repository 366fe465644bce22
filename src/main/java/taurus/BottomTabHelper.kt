/*
 * Sets a bottom control tab's normal description to the VoIP hang-up string. A null tab is
 * ignored.
 */
@file:JvmName("BottomTabHelper")

package taurus

import com.alibaba.android.teleconf.mozi.v3.widget.BottomControlTab

fun setHangupText(tab: BottomControlTab?) {
    tab?.normalDesc = ResourceHelper.getString(
        AppResources4.StringIds.conf_txt_voip_hangup)
}
