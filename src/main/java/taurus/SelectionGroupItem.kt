/*
 * Row whose selection-group layout provides a LinearLayout container for option views.
 * groupContainer can be used only after inflate2.
 */
package taurus

import android.widget.LinearLayout

abstract class SelectionGroupItem : BaseSettingItem() {
    lateinit var groupContainer: LinearLayout

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        groupContainer = rootView.findViewById(R.id.conf_setting_selection_group)
    }

    override fun getLayoutId(): Int = R.layout.teleconf_layout_mozi_video_conf_setting_selection_group
}
