/*
 * Row with a title and an action text view. Both are looked up in the action layout during
 * inflate2, after the base item has captured its context.
 */
package taurus

import android.widget.TextView

abstract class TitleActionItem : BaseSettingItem() {
    protected lateinit var titleView: TextView
    protected lateinit var actionView: TextView

    override fun getLayoutId(): Int = R.layout.teleconf_layout_mozi_video_conf_setting_action

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        titleView = rootView.findViewById(R.id.conf_setting_action_title)
        actionView = rootView.findViewById(R.id.conf_setting_action)
    }
}
