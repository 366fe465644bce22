/*
 * Provides a divider element in the title bar, supplying only its layout.
 */
package taurus

class DividerButton : BaseInflatedView() {
    override fun getLayoutId(): Int {
        return R.layout.teleconf_layout_mozi_video_conf_title_divider_btn
    }
}
