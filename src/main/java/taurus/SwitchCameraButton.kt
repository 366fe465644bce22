/*
 * Supplies the image-button layout and a switch-camera icon to CameraSwitchButtonBase, which
 * carries the switching behaviour; getContentView hands the base class the icon view.
 */
package taurus

import android.view.View
import android.widget.ImageView

internal class SwitchCameraButton : CameraSwitchButtonBase() {
    private lateinit var iconImageView: ImageView

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        iconImageView = rootView.findViewById<ImageView>(R.id.iv_icon)!!
        iconImageView.setImageResource(R.drawable.icon_switch_camera_line)
    }

    override fun getLayoutId(): Int {
        return R.layout.teleconf_layout_mozi_video_conf_title_image_btn
    }

    /**
     * Valid only after inflate2 has set the lateinit icon view.
     */
    override fun getContentView(): View {
        return iconImageView
    }
}
