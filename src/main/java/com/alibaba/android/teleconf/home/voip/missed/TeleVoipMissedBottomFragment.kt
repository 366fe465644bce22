/*
 * Shows a bottom sheet of missed call records for a conversation. onCreate reads the conversation
 * id and record list from the arguments, and onCreateDialog builds the sheet and binds the list.
 * The host activity, if it implements RecordInfoView, supplies the business number info used when
 * a record is tapped to call back. Records are grouped into recordsByKey so that a quick call
 * receives every record sharing the tapped item's key. The fragment also serves as the record view
 * for the adapter, passing taps, progress and errors to TeleConfRecordHelper, and reports page
 * show and hide through a page tracker.
 */
package com.alibaba.android.teleconf.home.voip.missed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.teleconf.data.ConfRecordItem
import com.alibaba.android.teleconf.data.TeleConfRecordObject
import com.alibaba.android.teleconf.data.TeleConfRecordObject.InfoItemType
import com.alibaba.android.teleconf.home.voip.record.TeleVoipRecordAdapter
import com.alibaba.android.teleconf.mozi.fragment.BottomSheetDialogFragmentCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import taurus.ActivityUtils
import taurus.BasePresenter
import taurus.ClickReporter
import taurus.ConfRecordContract.ConfRecordView
import taurus.HomeRecordContainer
import taurus.Logger6
import taurus.PageInfo
import taurus.PageTrackProxy
import taurus.ResourceIds4
import taurus.ShowHideCallback
import taurus.StringResolver
import taurus.TeleConfRecordContract.RecordInfoView
import taurus.TeleConfRecordHelper
import taurus.TeleConfRecordUpdater

class TeleVoipMissedBottomFragment : BottomSheetDialogFragmentCompat(), ConfRecordView, PageInfo {

    /**
     * Page tracker given this fragment as its PageInfo; onResume and onPause mark the page visible
     * and hidden.
     */
    private val presenter: ShowHideCallback = PageTrackProxy(this)

    private var records: List<ConfRecordItem>? = null
    private var listener: RecordInfoView? = null
    private var conversationId: String? = null
    /**
     * Filled by bindRecordList and read by onRecordItem to pass all records that share the tapped
     * item's key.
     */
    private val recordsByKey = HashMap<String, MutableList<ConfRecordItem>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments both fields stay null, and the sheet shows its empty layout.
        arguments?.let {
            conversationId = it.getString("conversation_id")
            records = it.getParcelableArrayList("conf_records_item_list")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The context is set once the fragment is attached; the assertion throws if it is not.
        val context = context!!
        val dialog = BottomSheetDialog(context)
        val dialogView = LayoutInflater.from(context).inflate(ResourceIds4.Layout.fragment_tele_voip_missed_bottom, null)
        dialogView.findViewById<View>(ResourceIds4.Id.voip_missed_bottom_header)?.setOnClickListener(this::onHeaderClick)
        dialog.setContentView(dialogView)
        // Styling runs after setContentView because the view's parent, the sheet container, exists
        // only once the view is set as content.
        applyDialogStyle(dialog, dialogView)
        bindRecordList(dialogView)
        return dialog
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        (activity as? RecordInfoView)?.let {
            listener = it
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.show()
    }

    override fun onPause() {
        super.onPause()
        presenter.hide()
    }

    private fun applyDialogStyle(dialog: BottomSheetDialog, dialogView: View) {
        (dialogView.parent as? View)?.let { ViewCompat.setBackground(it, StringResolver.getDrawable(ResourceIds4.DrawableRes.bg_bottom_info)) }
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun bindRecordList(dialogView: View?) {
        dialogView ?: return
        val layoutView = dialogView.findViewById<View>(ResourceIds4.Id.voip_missed_layout)
        val recordListView = dialogView.findViewById<RecyclerView>(ResourceIds4.Id.voip_missed_list_records)

        // A null list shows the empty layout, while an empty but non-null list shows the
        // RecyclerView with no rows.
        if (records == null) {
            layoutView.visibility = View.VISIBLE
            recordListView.visibility = View.GONE
        } else {
            layoutView.visibility = View.GONE
            recordListView.visibility = View.VISIBLE
        }

        // Merges the argument records into recordsByKey, then builds the list the adapter shows
        // from that grouped map.
        TeleConfRecordHelper.mergeRecords(recordsByKey, records, false, 0, false)
        val recordList = TeleConfRecordHelper.buildSortedRecords(recordsByKey)

        recordListView.adapter = TeleVoipRecordAdapter(activity, this).apply { setRecords(recordList) }
        recordListView.layoutManager = LinearLayoutManager(recordListView.context, RecyclerView.VERTICAL, false)
        // The updater is handed the same list and writes its results back into this adapter
        // through RecordAdapterListener.
        val teleConfRecordUpdater = TeleConfRecordUpdater(activity, RecordAdapterListener(recordListView))
        teleConfRecordUpdater.updateRecords(recordList)
    }

    private fun onHeaderClick(view: View) {
        ClickReporter.reportSpmClick(getPageSpmCnt(), "close")
        // The state-loss variant lets the tap still dismiss the sheet after state has been saved.
        this.dismissAllowingStateLoss()
    }

    override fun getPageName(): String? = "Meetings_Home_MissedCallList"
    override fun getPageSpmCnt(): String? = "a21hs.b89059412"
    override fun getPageArgs(): MutableMap<String, String>? = null

    companion object {
        private const val TAG6 = "TeleVoipMissedBottomFragment"

        @JvmStatic
        fun show(context: Context, args: Bundle?) {
            // Any other context is ignored, since only a FragmentActivity has the
            // supportFragmentManager needed to show the sheet.
            if (context is FragmentActivity) {
                val fragment = TeleVoipMissedBottomFragment()
                fragment.arguments = args
                fragment.show(context.supportFragmentManager, TAG6)
            }
        }

    }

    override fun getActivity2(): Activity? = activity
    override fun onRecordItem(conferenceRecordItem: ConfRecordItem?) {
        conferenceRecordItem ?: return
        // Passes the tapped record along with every record grouped under its key.
        TeleConfRecordHelper.startQuickCall(activity, conversationId, listener?.bizNumInfo, conferenceRecordItem, recordsByKey[conferenceRecordItem.recordKey])
    }

    override fun onRecordUpdate(conferenceRecordItem: TeleConfRecordObject?) {
    }

    override fun onRecordProgress(time: Long, date: String?) = TeleConfRecordHelper.showInviteDialog(activity, time, date)
    override fun onRecordStarted(url: String?, fromType: Long) = TeleConfRecordHelper.openFeedback(activity, url, fromType)
    override fun onRecordError(link: String?) = TeleConfRecordHelper.openRecordLink(activity, link)
    override fun onRecordObject(conferenceRecordItem: TeleConfRecordObject?) {
        conferenceRecordItem ?: return
        // Only plain info items start a call; other item types are ignored.
        if (InfoItemType.InfoItem == conferenceRecordItem.itemType) {
            Logger6.info(TAG6, "click record: ${conferenceRecordItem.recordItem.recordId}")
            TeleConfRecordHelper.callFromRecord(activity, conferenceRecordItem)
        }
    }

    /**
     * Recording counts as active while the home record container holds a detail slot.
     */
    override fun isRecording(): Boolean = HomeRecordContainer.getInstance().detailSlot() != null
    override fun showErrorMessage(errCode: String, errMsg: String) = ActivityUtils.showError(errCode, errMsg)
    override fun isActive(): Boolean = ActivityUtils.isValid(activity)
    override fun setPresenter(presenter: BasePresenter?) {}
    override fun isPaused(): Boolean = false
    override fun onPageHidden() {}
    override fun onLoadFinished() {}
}
