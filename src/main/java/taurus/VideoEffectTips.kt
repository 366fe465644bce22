/*
 * Shows a cancelable one-button notice for a video effect: Beautify gets the beauty tip text, and
 * any other effect type gets the virtual tip string. Nothing is shown without an activity or a
 * session.
 */
package taurus

import android.content.DialogInterface
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.biz.videoeffect.VideoEffectType
import taurus.DialogThemes.createDialogBuilder
import taurus.StringResolver.resolve

object VideoEffectTips {

    @JvmStatic
    fun showEffectTip(
        session: IConfSession?,
        activity: DingtalkBaseActivity?,
        effectType: VideoEffectType
    ) {
        if (activity == null) {
            return
        }
        session?:return
        createDialogBuilder(activity).setTitle("").setMessage(
            resolve(
                if (effectType == VideoEffectType.Beautify) AppResources9.string.dt_conf_face_beauty_audio_conf_tips else AppResources9.string.dt_conf_virtual_audio_conf_tips
            )
        ).setPositiveButton(
            resolve(AppResources9.string.dt_common_i_know)
        ) { dialog, which -> dismissDialog(dialog, which) }.setCancelable(
            true
        ).show()
    }

    /**
     * Only dismisses the dialog; which button was pressed is ignored.
     */
    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
