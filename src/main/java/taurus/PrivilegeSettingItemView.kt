/*
 * Shows a fixed, non-navigable privilege row: the constructor's title and description fill the
 * title and hint, the hint is always shown and the arrow is hidden.
 */
package taurus

import android.view.View

class PrivilegeSettingItemView(val title: String, val description: String?) :
    HintArrowItem() {
    override fun getLayoutId(): Int {
        return AppResources.LayoutIds.teleconf_layout_mozi_video_conf_privilege_setting
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        titleView.text = title
        hintView.text = description
        hintView.visibility = View.VISIBLE
        arrowView.visibility = View.GONE
    }
}
