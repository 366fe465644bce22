/*
 * Adapts the updater's CallRecordView callbacks to the missed-call list: only setRecords acts,
 * replacing the adapter's records, while the other methods report no records and do nothing.
 */
package com.alibaba.android.teleconf.home.voip.missed

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.teleconf.data.TeleConfRecordObject
import com.alibaba.android.teleconf.home.voip.record.TeleVoipRecordAdapter
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo
import taurus.CallRecordView

internal class RecordAdapterListener(private val recyclerView: RecyclerView) : CallRecordView {

    /**
     * The cast is unchecked, so the RecyclerView must already hold a TeleVoipRecordAdapter when
     * records arrive.
     */
    override fun setRecords(recordWrapper: MutableList<TeleConfRecordObject>) {
        (recyclerView.adapter as TeleVoipRecordAdapter).setRecords(recordWrapper)
    }

    override fun refreshRecords() {}

    override fun getRecords(): MutableList<TeleConfRecordObject>? = null

    override fun hasRecords(): Boolean = false

    override fun removeRecord(conferenceItem: TeleConfRecordObject?) {}
    override fun getBizNumInfo(): TelBizNumInfo? = null
    override fun showLoading() {
    }

}
