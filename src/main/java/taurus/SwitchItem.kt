/*
 * Cell variant using the switch layout. It binds its DtSwitchView after the base cell views are
 * bound.
 */
package taurus

import com.alibaba.android.dingtalkui.widget.DtSwitchView

internal abstract class SwitchItem : BaseCellItem() {
    protected lateinit var mSwitchView: DtSwitchView

    override val layoutId: Int
        get() = R.layout.teleconf_layout_mozi_video_conf_setting_switch

    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)
        mSwitchView = rootView.findViewById(R.id.v_switch)
    }
}
