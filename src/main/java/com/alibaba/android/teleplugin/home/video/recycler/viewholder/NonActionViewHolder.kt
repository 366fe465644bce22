/*
 * Holder for rows that need no binding or click handling.
 */
package com.alibaba.android.teleplugin.home.video.recycler.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class NonActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
