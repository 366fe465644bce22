/*
 * Binds a filter item to its tile: the image, the title, and the selected and locked states.
 * Overlays on the tile show the filter's download state.
 */
package com.alibaba.android.teleconf.mozi.biz.beautify.adapter

import android.view.View
import android.widget.CheckedTextView
import androidx.core.view.isVisible
import com.alibaba.android.teleconf.mozi.biz.beautify.data.TeleBeautifyFilterState
import com.alibaba.android.teleconf.widget.RoundedMediaImageView
import taurus.R
import taurus.FilterBeautyOption
import taurus.BeautyOption

class TeleBeautifyPanelFilterItemHolder(itemView: View, adapter: TeleBeautifyPaneListAdapter) :
        TeleBeautifyPanelItemHolder(itemView, adapter) {

    private val image: RoundedMediaImageView = itemView.findViewById(R.id.beautify_item_image)
    private val imageMask: View = itemView.findViewById(R.id.beautify_item_image_mask)
    private val text: CheckedTextView = itemView.findViewById(R.id.beautify_item_text)
    private val stateMask: View = itemView.findViewById(R.id.beautify_item_state_mask)
    private val loadingView: View = itemView.findViewById(R.id.beautify_item_state_loading)
    private val downloadView: View = itemView.findViewById(R.id.beautify_item_state_download)

    override fun bind(data: BeautyOption) {
        // Only FilterBeautyOption data is drawn. Other item kinds return early and leave the
        // views as they were, including any state from an earlier bind.
        val filter = data as? FilterBeautyOption ?: return
        image.loadMediaImage(filter.icon)
        imageMask.isSelected = filter.isSelected
        text.text = filter.title
        // The title's checked state follows the lock flag, while its selected state, like the
        // image mask's, follows selection.
        text.isChecked = filter.isLocked
        text.isSelected = filter.isSelected
        // The state mask covers every state except Available. None also shows the download view
        // and Downloading the loading view, so at most one of those two is visible.
        stateMask.isVisible = filter.filterState != TeleBeautifyFilterState.Available
        downloadView.isVisible = TeleBeautifyFilterState.None == filter.filterState
        loadingView.isVisible = TeleBeautifyFilterState.Downloading == filter.filterState
    }
}
