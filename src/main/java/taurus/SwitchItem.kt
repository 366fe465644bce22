/*
 * Cell variant using the switch layout. It binds its DtSwitchView after the base cell views are
 * bound.
 */
package taurus

import com.alibaba.android.dingtalkui.widget.DtSwitchView

abstract class SwitchItem : BaseCellItem() {
    protected lateinit var switchView: DtSwitchView

    override fun getLayoutId(): Int =
        R.layout.teleconf_layout_mozi_video_conf_setting_switch

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        switchView = rootView.findViewById(R.id.v_switch)
    }
}
