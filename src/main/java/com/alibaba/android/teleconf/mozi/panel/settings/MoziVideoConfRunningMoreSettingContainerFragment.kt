/*
 * Hosts the running-conference settings in a bottom sheet dialog with no anchor. Callers use show
 * or showWithScrollTarget, which need a non-null FragmentManager. These store an optional setting
 * item class under "video_conf_setting_scroll" and show the dialog. When the container later
 * builds its content, createContentFragment copies those arguments into a fresh
 * MoziVideoConfRunningMoreSettingFragment, which reads the class and scrolls to that item.
 */
package com.alibaba.android.teleconf.mozi.panel.settings

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.teleconf.mozi.fragment.AbstractBottomSheetDialogContainerFragment
import taurus.AppResources4
import taurus.BaseInflatedView

class MoziVideoConfRunningMoreSettingContainerFragment :
    AbstractBottomSheetDialogContainerFragment() {


    override fun isAnchorVisible(): Boolean {
        return false
    }

    override fun isFullHeight(): Boolean {
        return true
    }


    override fun getActivity2(): Fragment {
        return MoziVideoConfRunningMoreSettingFragment().apply {
            // Copies the container's arguments into a new Bundle so the scroll target class
            // reaches the content fragment.
            arguments = Bundle(this@MoziVideoConfRunningMoreSettingContainerFragment.arguments)
        }
    }

    override fun getHeightMode(): Int = 2

    override fun getBackgroundResource(): Int {
        return AppResources4.drawable.tele_ui_bg_bottom_sheet_settings
    }

    companion object {
        private const val TAG22 = "MoziVideoConfRunningMoreSettingContainerFragment"

        /**
         * 显示会议管理设置弹层
         */
        fun show(manager: FragmentManager?) {
            showWithScrollTarget(manager)
        }



        /**
         * 显示功能设置弹层 + 定位到某个settingItem
         *
         * @param manager manager
         * @param c 用于定位到这个item
         */
        fun showWithScrollTarget(
            manager: FragmentManager?,
            c: Class<out BaseInflatedView>? = null
        ) {
            // Without a manager the dialog is not shown at all.
            manager ?: return
            val fragment = MoziVideoConfRunningMoreSettingContainerFragment()
            fragment.arguments = Bundle().apply {
                // A null class is stored as-is, and the content fragment then skips scrolling.
                putSerializable("video_conf_setting_scroll", c)
            }
            fragment.show(manager, TAG22)
        }
    }
}
