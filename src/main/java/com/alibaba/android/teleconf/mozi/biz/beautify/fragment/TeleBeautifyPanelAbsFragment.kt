/*
 * Base fragment for beautify panel pages. create builds one by reflection and gives it the
 * beautify view, which the item setter then uses to register the chosen item's parameters.
 */
package com.alibaba.android.teleconf.mozi.biz.beautify.fragment

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.teleconf.adapters.AbstractBaseRecyclerViewAdapter
import taurus.BeautyOption
import taurus.BeautifyEffectController

abstract class TeleBeautifyPanelAbsFragment : DingtalkBaseFragment(),
        AbstractBaseRecyclerViewAdapter.OnItemClickListener<BeautyOption> {

    companion object {
        @JvmStatic
        fun <T : TeleBeautifyPanelAbsFragment> create(beautifyView: BeautifyEffectController, clazz: Class<T>): T {
            // newInstance needs a no-argument constructor. beautifyView must be set, as create
            // does, before item is assigned, or the lateinit access throws.
            val fragment = clazz.newInstance()
            fragment.beautifyView = beautifyView
            return fragment
        }
    }

    protected lateinit var beautifyView: BeautifyEffectController

    protected var item: BeautyOption? = null
        set(value) {
            field = value
            // A null item registers a null param.
            beautifyView.registerPanelParam(this, value?.param)
        }

}
