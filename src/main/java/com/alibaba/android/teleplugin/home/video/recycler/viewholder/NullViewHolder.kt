/*
 * Holder that inflates its own view from a fixed layout and does not attach it. The parent only
 * supplies the context and the layout parameters, because RecyclerView attaches rows itself.
 */
package com.alibaba.android.teleplugin.home.video.recycler.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import taurus.AppResources5

class NullViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(create(parent)) {
    companion object {
        @JvmStatic
        fun create(parent: ViewGroup?): View {
            return LayoutInflater.from(parent?.context).inflate(AppResources5.AppLayoutIds.tele_layout_noting, parent, false)
        }
    }
}
