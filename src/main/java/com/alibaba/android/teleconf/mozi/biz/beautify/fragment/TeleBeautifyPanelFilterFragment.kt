/*
 * Shows the filter choices as a horizontal list and applies the chosen lookup table (LUT) to the
 * beautify controller. The option list is built lazily from filterTypeIds. While it is built, the
 * option whose path matches the controller's current FilterLut is marked selected and stored in
 * item, and each option whose file is already cached is marked Available. onViewCreated hands that
 * list to the adapter and falls back to the first entry when nothing matched. A click runs
 * downloadFilter, whose callback moves the option through Downloading to Available, or back to
 * None on failure, and calls applyFilterLut to write the Filter switch and LUT path together.
 */
package com.alibaba.android.teleconf.mozi.biz.beautify.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.teleconf.adapters.AbstractBaseRecyclerViewAdapter
import com.alibaba.android.teleconf.mozi.biz.beautify.adapter.TeleBeautifyPaneListAdapter
import com.alibaba.android.teleconf.mozi.biz.beautify.data.TeleBeautifyFilterState
import com.alibaba.android.teleconf.mozi.biz.beautify.data.TeleBeautifyFilterType
import owt.conference.videoeffect.beautify.BeautyFilterFeature
import owt.conference.videoeffect.beautify.BeautyFilterParam
import taurus.ActivityUtils
import taurus.BeautyFilterProvider
import taurus.BeautyOption
import taurus.DataCallback
import taurus.FilterBeautyOption
import taurus.R

class TeleBeautifyPanelFilterFragment : TeleBeautifyPanelAbsFragment() {

    companion object {
        /**
         * Order matters: index 0 is the entry onViewCreated selects by default when no filter
         * matches the controller's current value.
         */
        private val filterTypeIds =
            arrayListOf(
                TeleBeautifyFilterType.None, // 取消选中
                TeleBeautifyFilterType.Film, // 经典胶片
                TeleBeautifyFilterType.HKStyle, // 港风
                TeleBeautifyFilterType.KRStyle, // 清韩风
                TeleBeautifyFilterType.BlackWhite, // 黑白
                TeleBeautifyFilterType.MilkSummer, // 日杂风
                TeleBeautifyFilterType.Freshness, // 清新
                TeleBeautifyFilterType.JPStyle, // 淡日系
                TeleBeautifyFilterType.ForestStyle, //森系
                TeleBeautifyFilterType.Spirit, //精灵
                TeleBeautifyFilterType.Nature, //自然
                TeleBeautifyFilterType.Blue, //蓝调
            )
    }

    private val listAdapter by lazy { TeleBeautifyPaneListAdapter(context) }

    private val recyclerView get() = view?.findViewById<RecyclerView>(R.id.beautify_panel_list)

    /**
     * Filter 选项
     */
    private val filterItemList by lazy {
        // An entry is null if there is no context when the list is first read. The list is built
        // once, so state set on these option objects persists for the fragment's life.
        filterTypeIds.map { typeId ->
            context?.let {
                BeautyOption.createFilterItem(it, typeId).also { option ->
                    if (option is FilterBeautyOption) {
                        val filePath = option.filterPath
                        // The current LUT path is read back from the controller so the panel shows
                        // the filter already in use; a value that is not a String becomes null.
                        val currentPath = beautifyView.getBeautyParamValue(
                            BeautyFilterParam.FilterLut
                        ) as? String
                        // An option counts as selected only while skin is enabled, and only when
                        // its path equals the current one or, with both non-null, the two paths
                        // are equal as strings.
                        val selected =
                            beautifyView.isSkinEnabled() && (filePath == currentPath ||
                                    (filePath != null && currentPath?.let { path ->
                                        path.equals(filePath, false)
                                    } == true))
                        option.isSelected = selected
                        // Cached files can be applied on click without a wait; others start as
                        // None.
                        option.filterState =
                            if (BeautyFilterProvider.hasCachedFilter(it, filePath)) TeleBeautifyFilterState.Available
                            else TeleBeautifyFilterState.None
                        if (option.isSelected) {
                            // If several options match, the last one in list order ends up in
                            // item.
                            item = option
                        }
                    }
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
            // Gap added to the right edge of every cell by the decoration below.
            val spacing = ActivityUtils.dp(context, 16)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Reading filterItemList here triggers its lazy build, which may set item as a side
            // effect before the null check below.
            listAdapter.setData(filterItemList)
            listAdapter.setOnItemClickListener(this@TeleBeautifyPanelFilterFragment)
            adapter = listAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
                ) {
                    outRect.right += spacing
                }
            })
        }
        // Nothing matched the current LUT, so the entry at index 0 is shown as selected; it stays
        // null if the list was built without a context.
        if (item == null) {
            item = filterItemList[0]?.apply { isSelected = true }
        }
    }

    override fun onItemClick(
        view: View?, holder: AbstractBaseRecyclerViewAdapter.BaseViewHolder<BeautyOption?>?
    ) {
        val option = holder?.data ?: return
        val previousOption = item
        // A filter option is selected at once only when its file is cached. An uncached one leaves
        // item and the previous selection as they are while its download starts.
        if (option is FilterBeautyOption) {
            if (context?.let { BeautyFilterProvider.hasCachedFilter(it, option.filterPath) } == true) {
                // 已下载、选中当前滤镜
                previousOption?.isSelected = false
                option.isSelected = true
                item = option
                // Even for a cached file, the path comes back through the getBeautyFilterPath
                // callback, and that callback is where applyFilterLut runs.
                downloadFilter(option)
                listAdapter.updateSelection(previousOption, option)
            } else {
                // 未下载、下载后设置当前滤镜
                downloadFilter(option)
                listAdapter.updateSelection(previousOption, option)
            }
        } else {
            // Options that are not FilterBeautyOption select directly. The safe cast below always
            // yields null for them, so downloadFilter clears the filter.
            previousOption?.isSelected = false
            option.isSelected = true
            item = option
            downloadFilter(option as? FilterBeautyOption)
            listAdapter.updateSelection(previousOption, option)
        }
    }

    private fun downloadFilter(filterOption: FilterBeautyOption?) {
        // A null option or an empty path means no filter: the Filter feature is set to 0 and the
        // LUT cleared, and nothing is fetched.
        if (filterOption == null || filterOption.filterPath.isNullOrEmpty()) {
            applyFilterLut(null)
            return
        }
        // Without a context nothing is fetched and the option's state is left unchanged.
        context?.let { context ->
            BeautyFilterProvider.getBeautyFilterPath(context,
                filterOption.filterPath,
                object : DataCallback<String> {
                    override fun onProgress(data: Any?, progress: Int) {
                        // Every progress tick re-marks the option and redraws only its cell; the
                        // progress number itself is not used here.
                        filterOption.filterState = TeleBeautifyFilterState.Downloading
                        listAdapter.refreshItems(filterOption)
                    }

                    override fun onDataReceived(data: String?) {
                        // A null or empty path here turns the Filter feature off inside
                        // applyFilterLut instead of applying a LUT.
                        applyFilterLut(data)
                        filterOption.filterState = TeleBeautifyFilterState.Available
                        val previousOption = item
                        if (previousOption !== filterOption) {
                            previousOption?.isSelected = false
                            filterOption.isSelected = true
                            item = filterOption
                            listAdapter.updateSelection(previousOption, filterOption)
                        }
                        listAdapter.refreshItems(filterOption)
                    }

                    override fun onException(errCode: String?, msg: String?) {
                        // On failure the option drops back to None, so a later click starts the
                        // download again.
                        ActivityUtils.showToast(R.string.dt_conf_download_failed)
                        filterOption.filterState = TeleBeautifyFilterState.None
                        listAdapter.refreshItems(filterOption)
                    }
                })
        }
    }

    private fun applyFilterLut(filePath: String?) {
        // The Filter feature is 1 only for a non-empty path. For example, null gives 0 with a null
        // LUT, while a real path gives 1 together with that path.
        beautifyView.updateBeautyParamValue(
            BeautyFilterFeature.Filter,
            if (filePath.isNullOrEmpty()) 0 else 1
        )
        beautifyView.updateBeautyParamValue(BeautyFilterParam.FilterLut, filePath)
    }
}
