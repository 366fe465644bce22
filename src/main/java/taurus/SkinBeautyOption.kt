package taurus

import com.alibaba.android.teleconf.mozi.biz.beautify.data.TeleBeautifyViewType
import owt.conference.videoeffect.beautify.BeautyFilterParam

/**
 * beauty option for skin process
 */
class SkinBeautyOption(
        param: BeautyFilterParam,
        icon: String,
        title: String) : BeautyOption(TeleBeautifyViewType.Icon, param, icon, title)
