/*
 * Section divider row using the no-text section layout, with no behavior beyond BaseSettingItem.
 */
package taurus

class TeamSectionItemView : BaseSettingItem() {

    override fun getLayoutId(): Int = AppResources4.LayoutIds.teleconf_layout_mozi_video_conf_running_section_no_text
}
