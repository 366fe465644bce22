package taurus

import com.alibaba.android.teleconf.mozi.biz.beautify.data.TeleBeautifyFilterState
import com.alibaba.android.teleconf.mozi.biz.beautify.data.TeleBeautifyViewType
import owt.conference.videoeffect.beautify.BeautyFilterParam

/**
 * beauty option which use filter
 */
class FilterBeautyOption(
        type: Int = TeleBeautifyViewType.Filter,
        title: String,
        icon: String,
        var filterPath: String?,
        var filterState: Int = TeleBeautifyFilterState.None
) : BeautyOption(type, BeautyFilterParam.FilterLut, icon, title)
