/*
 * Bottom action sheet that lists MultiSelectItem rows as checkboxes and reports the user's choice.
 * newInstance stores the item array in the arguments, onCreate turns it into dataList, and
 * onCreateView hands that same list to a MultiSelectAdapter, which changes the checked flags in
 * place. Each toggle is forwarded to changeListener, the toolbar's confirm passes the edited list
 * to confirmListener, and every cancel path reaches cancelListener.
 */
package com.alibaba.taurus.uikit.widget.selector

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.taurus.uikit.actionsheet.TaurusActionSheetFragment
import com.alibaba.taurus.uikit.datepicker.TaurusActionSheetToolbar
import com.alibaba.taurus.uikit.widget.TaurusDividerItemDecoration

import taurus.OnSelectChangeListener
import taurus.R

/**
 * 多选Fragment
 */
class MultiSelectActionSheetFragment : TaurusActionSheetFragment() {

  /* 数据模型 */
  internal lateinit var dataList: List<MultiSelectItem>

  private lateinit var toolBar: TaurusActionSheetToolbar

  /**
   * 选择改变监听
   */
  var changeListener: OnSelectChangeListener? = null

  /**
   * 确定监听
   */
  var confirmListener: ConfirmListener? = null

  interface ConfirmListener {
    /**
     * 点击确定的回调
     */
    fun onConfirm(dataList: List<MultiSelectItem>)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Saved "datas" win over arguments; if neither bundle is present, dataList stays uninitialized
    // and onCreateView throws when it reads it, so instances should come from newInstance.
    if (savedInstanceState?.getSerializable("datas") != null) {
      dataList = (savedInstanceState.getSerializable("datas") as Array<MultiSelectItem>).toList()
    } else if (arguments != null) {
      dataList = (arguments!!.getSerializable("datas") as Array<MultiSelectItem>).toList()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.fragment_multi_select_actionsheet, container, false)

    // recyclerView
    val recyclerView = view.findViewById<View>(R.id.recycler_view) as RecyclerView

    // 分割线
    val divider = TaurusDividerItemDecoration(requireContext(), RecyclerView.VERTICAL)
    divider.setDividerDrawable(requireContext().getDrawable(R.drawable.taurus_divider))
    val drawable = requireContext().getDrawable(R.drawable.taurus_divider)
    divider.setDrawable(drawable!!)
    divider.setDividerMargin(16)
    recyclerView.addItemDecoration(divider)

    // The adapter gets this same list, not a copy, so its checked edits are exactly what onConfirm
    // later reports.
    val mutiItemAdapter = MultiSelectAdapter(dataList)
    recyclerView.adapter = mutiItemAdapter
    mutiItemAdapter.notifyDataSetChanged()

    // change listener
    mutiItemAdapter.changeListener = object : OnSelectChangeListener {
      // The fragment's changeListener is read on each toggle, so it may be assigned after the view
      // exists.
      override fun onSelectChanged(dataList: List<MultiSelectItem>) {
        changeListener?.onSelectChanged(dataList)
      }
    }

    // tool bar
    toolBar = view.findViewById<View>(R.id.tool_bar) as TaurusActionSheetToolbar
    toolBar.setActionListener(object : TaurusActionSheetToolbar.ActionListener {
      // dismiss does not go through onCancel, so cancelListener fires only once here; onCancel
      // below covers cancelling the dialog itself, such as with Back.
      override fun onCancel() {
        cancelListener?.onCancel()
        dismiss()
      }

      override fun onConfirm() {
        // The full list goes out, unchecked items included, so receivers must filter by checked.
        confirmListener?.onConfirm(dataList)
        dismiss()
      }
    })
    return view
  }

  override fun onCancel(dialog: DialogInterface) {
    super.onCancel(dialog)
    cancelListener?.onCancel()
  }

  companion object {

    /**
     * 获取多选Fragment实例
     *
     * @param data 数据模型
     */
    @JvmStatic
    fun newInstance(data: Array<MultiSelectItem>): MultiSelectActionSheetFragment {
      val fragment = MultiSelectActionSheetFragment()
      val bundle = Bundle()
      // This key must match the one onCreate reads back.
      bundle.putSerializable("datas", data)
      fragment.arguments = bundle
      return fragment
    }
  }
}
