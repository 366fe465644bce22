/*
 * Supplies the default menu wiring: a map from each menu to the object that builds its item and
 * handles its click, and a factory for the tab view shown for a menu. Every optional layout hook
 * returns null or zero, and the device mode follows whether the device is a pad.
 */
package taurus

import com.alibaba.android.teleconf.mozi.panel.DeviceMode
import com.alibaba.android.teleconf.mozi.panel.control.common.MenuShowType
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu

class DefaultConfMenuProvider : ConfMenuProvider {
    override fun getMenuHandlers(): Map<ConfMenu.Menu, MenuItemProvider> {
        // A new HashMap holding new handler instances is built on every call, so handler state is
        // never shared between calls.
        return HashMap<ConfMenu.Menu, MenuItemProvider>().apply {
            put(ConfMenu.Menu.Safe, SafeMenu())
            put(ConfMenu.Menu.SwitchLayout, LayoutSwitchMenu())
            put(ConfMenu.Menu.Invite, InviteMenu())
            put(ConfMenu.Menu.CloudRecord, CloudRecordMenu())
            put(ConfMenu.Menu.Summary, ConfSummaryMenu())
            put(ConfMenu.Menu.Beauty, FaceBeautyFeature())
            put(ConfMenu.Menu.VirtualBg, VirtualBgMenu())
            put(ConfMenu.Menu.Live, LiveMenu())
            put(ConfMenu.Menu.Subtitle, SubtitleMenu())
            put(ConfMenu.Menu.Note, NoteMenu())
            put(ConfMenu.Menu.GroupPhoto, GroupPhotoMenu())
            put(ConfMenu.Menu.Setting, SettingMenu())

            put(ConfMenu.Menu.Mute, MuteMenu())
            put(ConfMenu.Menu.Camera, CameraFeature())
            put(ConfMenu.Menu.Share, ShareMenu())
            put(ConfMenu.Menu.Member, MemberMenu())
            put(ConfMenu.Menu.More, MoreMenuProvider())

            // TransConf is present only while the rooms-transfer flag is on; otherwise a lookup
            // for it finds no handler.
            if (ConferenceFeatureFlags.isEnableTransToRoomsV2()) {
                put(ConfMenu.Menu.TransConf, TransToRoomsMenu())
            }
            put(ConfMenu.Menu.Debug, DebugMenu())
        }
    }

    override fun createMenu(menuType: ConfMenu.Menu, showType: MenuShowType): BaseMenuItem {
        // Only the menus listed here get a dedicated tab class. Every other menu, such as Safe or
        // Debug, falls back to a plain text item.
        return when (menuType) {
            ConfMenu.Menu.Mute -> MuteTab(menuType, showType)
            ConfMenu.Menu.Camera -> CameraMenuTab(menuType, showType)
            ConfMenu.Menu.Member -> MemberTab(menuType, showType)
            ConfMenu.Menu.Share -> ShareMenuItem(menuType, showType)
            ConfMenu.Menu.CloudRecord -> RecordMenuTab(menuType, showType)
            ConfMenu.Menu.SwitchLayout -> SwitchLayoutMenu(menuType, showType)
            ConfMenu.Menu.More -> MoreMenuItem(menuType, showType)
            else -> TextMenuItem(menuType, showType)
        }
    }

    override fun getDeviceMode(): DeviceMode {
        return if (DeviceUtils.isPad()) {
            DeviceMode.PAD
        } else {
            DeviceMode.PHONE
        }
    }

    /**
     * These null and zero results supply no hidden menus, no base or advanced item lists and no
     * size ratios.
     */
    override fun getHiddenMenus(): MutableList<ConfMenu.Menu>? {
        return null
    }

    override fun getMenuHeightRatio(): Float {
        return 0F
    }

    override fun getBaseItems(): MutableList<BaseInflatedView>? {
        return null
    }

    override fun getAdvancedItems(): MutableList<BaseInflatedView>? {
        return null
    }

    override fun getMenuWidthRatio(): Float {
        return 0F
    }

}
