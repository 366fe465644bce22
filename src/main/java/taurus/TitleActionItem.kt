/*
 * Row with a title and an action text view. Both are looked up in the action layout during
 * inflate, after the base item has captured its context.
 */
package taurus

import android.widget.TextView

internal abstract class TitleActionItem : BaseSettingItem() {
    protected lateinit var title: TextView
    protected lateinit var action: TextView

    override fun getLayoutId(): Int = R.layout.teleconf_layout_mozi_video_conf_setting_action

    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)
        title = rootView.findViewById(R.id.conf_setting_action_title)
        action = rootView.findViewById(R.id.conf_setting_action)
    }
}
