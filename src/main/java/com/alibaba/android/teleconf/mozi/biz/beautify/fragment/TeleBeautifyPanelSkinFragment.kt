/*
 * Shows the skin-beautify switch and the skin items as a horizontal list and keeps them in step
 * with the beautify controller. The option list is built lazily, adding the face sub-items only
 * when faceEnabled is true, and each skin option is marked locked when the controller holds a
 * non-default value for its param. setSkinEnabled writes Skin and SkinFace to the controller and
 * shows or hides every skin option. The fragment listens to the controller from onViewCreated to
 * onDestroyView, so value changes and resets reach onParamValueChanged and onSkinPanelShown. A
 * click either toggles the switch or moves item, the option that incoming value changes are
 * matched against.
 */
package com.alibaba.android.teleconf.mozi.biz.beautify.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.teleconf.adapters.AbstractBaseRecyclerViewAdapter
import com.alibaba.android.teleconf.mozi.biz.beautify.adapter.TeleBeautifyPaneListAdapter
import com.alibaba.android.teleconf.mozi.biz.beautify.data.TeleBeautifySkinType
import owt.conference.videoeffect.beautify.BeautyFilterFeature
import taurus.ActivityUtils
import taurus.BeautifyEffectController
import taurus.BeautifyOption
import taurus.BeautyOption
import taurus.ConvertUtil2
import taurus.R
import taurus.SkinBeautyOption

class TeleBeautifyPanelSkinFragment : TeleBeautifyPanelAbsFragment(),
    BeautifyEffectController.BeautifyEffectListener {

    companion object {

        /**
         * Both fields must be set before the view is created, because skinItemList and
         * onViewCreated read them.
         */
        @JvmStatic
        fun newInstance(
            beautifyView: BeautifyEffectController,
            faceEnabled: Boolean
        ): TeleBeautifyPanelSkinFragment {
            return TeleBeautifyPanelSkinFragment().apply {
                this.faceEnabled = faceEnabled
                this.beautifyView = beautifyView
            }
        }

        /**
         * Base entries, always shown; the first is the on/off switch cell.
         */
        private val skinTypeIds =
            arrayListOf(
                TeleBeautifySkinType.None, // 美肤开关
                TeleBeautifySkinType.SkinWhitening, // 美白
                TeleBeautifySkinType.SkinBuffing, // 磨皮
                TeleBeautifySkinType.SkinResolution, // 清晰度
                TeleBeautifySkinType.SkinSharpen, // 锐化
            )
        /**
         * Appended after the base entries only when faceEnabled is true.
         */
        private val skinSubTypeIds =
            arrayListOf(
                TeleBeautifySkinType.NasolabialFolds, // 法令纹
                TeleBeautifySkinType.Pouch, // 眼袋
                TeleBeautifySkinType.BrightEyes, // 亮眼
                TeleBeautifySkinType.WhitenTeeth, // 白牙
            )
    }

    /**
     * Nullable, but every check compares with true, so null behaves like false.
     */
    private var faceEnabled: Boolean? = false

    private val listAdapter by lazy { TeleBeautifyPaneListAdapter(context) }
    private val recyclerView by lazy { view?.findViewById<RecyclerView>(R.id.beautify_panel_list) }

    /**
     * isLocked marks an item whose controller value differs from its default, so the list can flag
     * items that have been adjusted.
     */
    private val skinItemList by lazy {
        (if (faceEnabled == true) skinTypeIds + skinSubTypeIds else skinTypeIds).map {
            BeautyOption.createSkinItem(it).also { option ->
                if (option is SkinBeautyOption) {
                    val currentValue =
                        beautifyView.getBeautyParamValue(option.param)
                    // For example, if the controller returns null or exactly defValue(), the item
                    // is unlocked; any other value locks it.
                    option.isLocked = currentValue != null && currentValue != option.param.defValue()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tele_beautify_panel_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView?.apply {
            val spacing = ActivityUtils.dp(context, 16)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            listAdapter.setData(skinItemList)
            listAdapter.setOnItemClickListener(this@TeleBeautifyPanelSkinFragment)
            adapter = listAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
                ) {
                    outRect.right += spacing
                }
            })
        }

        // 美肤信号
        beautifyView.addListener(this)

        // Re-applies the controller's current switch state, passing false as the last argument,
        // unlike clicks, which use the default true. This makes item visibility and the switch
        // title match the controller when the panel opens.
        setSkinEnabled(isSkinEnabled(), false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with addListener in onViewCreated, so a destroyed view no longer receives
        // controller events.
        beautifyView.removeListener(this)
    }

    override fun onItemClick(
        view: View?, holder: AbstractBaseRecyclerViewAdapter.BaseViewHolder<BeautyOption?>?
    ) {
        val option = holder?.data ?: return
        val param = option.param
        // The switch cell flips the whole skin state instead of becoming the selected item.
        if (param == BeautyFilterFeature.Skin) {
            setSkinEnabled(!isSkinEnabled())
        } else if (option is SkinBeautyOption) {
            // While skin is off, skin items cannot be selected.
            if (!isSkinEnabled()) return
            // 更新selection
            val previousOption = item
            previousOption?.isSelected = false
            option.isSelected = true
            item = option
            listAdapter.updateSelection(previousOption, option)
        }
    }

    /**
     * 实时更新美颜参数变化
     */
    override fun onParamValueChanged(param: BeautifyOption, value: Float) {
        // Changes that arrive while skin is off are dropped and never written to the controller.
        if (!isSkinEnabled()) return
        beautifyView.updateBeautyParamValue(param, value)
        val option = item
        // The value is written for any param, but only the selected item's lock flag is updated.
        // For example, if item's param receives exactly its defValue, isLocked becomes false.
        if (null != option && option.param == param) {
            option.isLocked = value != param.defValue()
            listAdapter.refreshItems(option)
        }
    }

    /**
     * 重置所有美肤参数
     */
    override fun onSkinPanelShown() {
        // Acts only while skin is on: each skin option's param is written back to its defValue and
        // unlocked, then the whole list is redrawn and a reset tip is shown.
        if (!isSkinEnabled()) return
        skinItemList.forEach { item ->
            if (item is SkinBeautyOption) {
                item.isLocked = false
                beautifyView.updateBeautyParamValue(item.param, item.param.defValue())
            }
        }
        listAdapter.notifyDataSetChanged()
        ActivityUtils.showToast(R.string.dt_conf_beauty_skin_reset_tips)
    }

    fun hasActiveSkinItem(): Boolean {
        // True only when skin is on and at least one skin option is locked, meaning it holds a
        // non-default value.
        if (!isSkinEnabled()) return false
        return skinItemList.any { it is SkinBeautyOption && it.isLocked }
    }

    // region 美肤开关

    /**
     * 是否开启美肤
     */
    private fun isSkinEnabled() = beautifyView.isSkinEnabled() &&
            ConvertUtil2.toBoolean(
                beautifyView.getBeautyParamValue(
                    BeautyFilterFeature.Skin
                )
            )

    /**
     * 更新美肤开关状态
     */
    private fun setSkinEnabled(skinEnable: Boolean, isInitialize: Boolean = true) {
        // Skin is written first, then SkinFace. SkinFace follows the switch only when faceEnabled
        // is true and is forced to 0 otherwise.
        beautifyView.updateBeautyParamValue(
            BeautyFilterFeature.Skin, if (skinEnable) 1 else 0, isInitialize
        )
        if (faceEnabled == true) beautifyView.updateBeautyParamValue(
            BeautyFilterFeature.SkinFace, if (skinEnable) 1 else 0, isInitialize
        )
        else beautifyView.updateBeautyParamValue(BeautyFilterFeature.SkinFace, 0, isInitialize)

        // Skin options are hidden while skin is off. The switch cell's isLocked mirrors the on
        // state, and its title switches between the on and close strings.
        for (item in skinItemList) {
            if (item is SkinBeautyOption) {
                item.isVisible = skinEnable
            } else if (item != null && item.param == BeautyFilterFeature.Skin) {
                item.isLocked = skinEnable
                item.title =
                    getString(if (skinEnable) R.string.at_turn_on else R.string.dt_common_close)
            }
        }
        // A full refresh is needed because the visibility of every item may have changed.
        listAdapter.notifyDataSetChanged()
    }
    // endregion
}
