/*
 * RecyclerView adapter that shows each MultiSelectItem as a checkbox with its desc text and
 * enabled state. Toggling a checkbox writes checked straight into the shared item and then passes
 * the whole list to changeListener.
 */
package com.alibaba.taurus.uikit.widget.selector

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import taurus.OnSelectChangeListener
import taurus.R

internal class MultiSelectAdapter(val dataList: List<MultiSelectItem>) :
    RecyclerView.Adapter<MultiSelectAdapter.MultiSelectViewHolder>() {

  /**
   * 选择改变监听
   */
  var changeListener: OnSelectChangeListener? = null

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiSelectViewHolder {
    return createItemViewHolder(parent, viewType)
  }

  override fun onBindViewHolder(holder: MultiSelectViewHolder, position: Int) {
    bindItemViewHolder(holder, position)
  }

  override fun getItemCount(): Int = dataList.size

  internal class MultiSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val checkBox: CheckBox = itemView.findViewById<View>(R.id.checkbox) as CheckBox
  }

  /**
   * 创建CheckBox类型View
   */
  fun createItemViewHolder(container: ViewGroup, viewType: Int): MultiSelectViewHolder {
    val itemView = LayoutInflater.from(container.context).inflate(R.layout.taurus_item_checkbox, container,
        false)
    return MultiSelectViewHolder(itemView)
  }

  /**
   * 绑定View：内容、使能、选中监听和选中状态
   */
  fun bindItemViewHolder(holder: MultiSelectViewHolder, position: Int) {
    // step1: 绑定内容
    holder.checkBox.text = dataList[position].desc
    // step2: 绑定使能
    holder.checkBox.isEnabled = dataList[position].enable
    // step3: 绑定选中监听
    holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
      dataList[position].checked = isChecked
      // The listener is replaced before the checked state is set below, so a recycled row never
      // writes its old state into the item at its previous position. Setting the state may still
      // fire this listener once, which rewrites the same value and notifies changeListener.
      changeListener?.onSelectChanged(dataList)
    }
    // step4: 绑定选中状态
    holder.checkBox.isChecked = dataList[position].checked
  }
}
