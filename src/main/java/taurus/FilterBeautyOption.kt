package taurus

import com.alibaba.android.teleconf.mozi.biz.beautify.data.TeleBeautifyFilterState
import com.alibaba.android.teleconf.mozi.biz.beautify.data.TeleBeautifyViewType
import owt.conference.videoeffect.beautify.BeautyFilterParam

/**
 * beauty option which use filter
 */
class FilterBeautyOption(
        viewType: Int = TeleBeautifyViewType.Filter,
        title: String,
        icon: String,
        var filterPath: String?,
        var filterState: Int = TeleBeautifyFilterState.None
) : BeautyOption(viewType, BeautyFilterParam.FilterLut, icon, title)
