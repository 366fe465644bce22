/*
 * Shows the detail page of a meeting group photo and drives it from the state of the session's
 * GroupPhotoManager. The fragment listens for manager state changes between onStart and onStop,
 * and each state passes through applyState, which toggles the loading dialog, keeps the result
 * manager tied to the current photo and refreshes the views. Retake opens the start dialog, and
 * share asks the manager to merge the photo. When the manager reaches Merged, the merged image is
 * downloaded and handed to the native share sheet. Result-manager callbacks are forwarded to the
 * grid adapter.
 */
package com.alibaba.android.teleconf.mozi.biz.groupphoto.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.dingtalkui.activity.BaseUIActivity
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager.State.Collected
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager.State.Collecting
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager.State.Failed
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager.State.Merged
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager.State.Merging
import com.alibaba.dingtalk.sharebase.model.ShareTitleInfoModel
import taurus.Callback3
import taurus.CallResult
import taurus.ConfSessionProvider
import taurus.DebugLog2
import taurus.GroupPhotoResultManager
import taurus.GroupPhotoStartDialog
import taurus.MergedPhotoDownloadManager
import taurus.R
import taurus.ShareBridge2
import taurus.ShareParams
import taurus.SnapshotView
import taurus.TeleThemeProvider

class DetailFragment : DingtalkBaseFragment(), GroupPhotoManager.StateChangeListener,
    GroupPhotoResultManager.GroupPhotoResultListener {

    /**
     * Resolved on first use with whatever session the activity provides at that moment, and kept
     * for the fragment's lifetime after that.
     */
    private val groupPhotoManagerLazy = lazy {
        GroupPhotoManager.getInstance(confSession)
    }

    private val groupPhotoManager: GroupPhotoManager?
        get() {
            return groupPhotoManagerLazy.value
        }

    /**
     * The result manager reports image additions and resets back to this fragment through
     * GroupPhotoResultListener.
     */
    private val resultManagerLazy = lazy {
        GroupPhotoResultManager(this)
    }

    private val resultManager: GroupPhotoResultManager
        get() {
            return resultManagerLazy.value
        }

    /**
     * Created in refreshViews only once a session exists, so the span lookup and the decoration
     * can only run after the adapter has been attached.
     */
    private var adapter: DetailContentGridAdapter? = null

    private lateinit var emptyView: FrameLayout

    private lateinit var recyclerView: RecyclerView
    private lateinit var retakeButton: TextView
    private lateinit var shareButton: TextView

    private var sessionController: SnapshotView? = null

    /**
     * Set when share starts a merge and cleared when the download finishes or fails, so only a
     * Merged state that follows a share tap triggers downloadThenShare.
     */
    private var pendingShare = false

    /**
     * Kept so that a new share or onDestroy can cancel a download that is still running.
     */
    private var downloadTask: MergedPhotoDownloadManager? = null

    /**
     * Reads the session through ConfSessionProvider from the host activity, and is null when the
     * fragment is detached.
     */
    private val confSession: IConfSession?
        get() = (activity as ConfSessionProvider?)?.getConfSession()

    override fun getLayoutId() = R.layout.teleconf_fragment_group_photo_detail

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.back).setOnClickListener {
            activity?.finish()
        }

        emptyView = view.findViewById<FrameLayout>(R.id.empty_view).apply {
            findViewById<TextView>(R.id.invalid_title).text = getString(R.string.dt_conf_group_photo_detail_failed)
            findViewById<TextView>(R.id.invalid_msg).text = getString(R.string.dt_conf_group_photo_detail_retake)
            val actionView = findViewById<TextView>(R.id.invalid_action)
            actionView.text = getString(R.string.dt_conf_mozi_refresh)
            // Does nothing when there is no manager, which happens when there is no session.
            actionView.setOnClickListener {
                val manager = groupPhotoManager ?: return@setOnClickListener
                GroupPhotoStartDialog.show(
                    emptyView.context,
                    manager
                )
            }
        }
        recyclerView = view.findViewById(R.id.recycler)

        retakeButton = view.findViewById<TextView>(R.id.retake).apply {
            setOnClickListener {
                val manager = groupPhotoManager ?: return@setOnClickListener
                GroupPhotoStartDialog.show(
                    retakeButton.context,
                    manager
                )
            }
        }

        shareButton = view.findViewById<TextView>(R.id.share).apply {
            setOnClickListener {
                // Sharing is only allowed once photos are collected. The share itself waits for
                // the manager to report Merged through applyState.
                if (groupPhotoManager?.state == GroupPhotoManager.State.Collected
                    || groupPhotoManager?.state == GroupPhotoManager.State.Merged
                ) {
                    // The footer text and the adapter's current column count are passed in, so the
                    // merged image matches the grid layout on screen.
                    groupPhotoManager?.mergeGroupPhoto(
                        getString(R.string.dt_conf_group_photo_detail_footer, getString(R.string.app_name)),
                        adapter!!.columnCount
                    )
                    pendingShare = true
                }
            }
        }

        // Six spans divide evenly by the column counts that grid items use.
        val layoutManager = GridLayoutManager(context, 6)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // grid items share the row by column count, every other type spans the full row
                return when (adapter!!.getItemViewType(position)) {
                    // With columnCount 3, each grid item takes 2 of the 6 spans, giving three per
                    // row. With columnCount 2, each takes 3 spans.
                    2 -> 6 / adapter!!.columnCount
                    else -> 6
                }
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val adapter = adapter!!

                val position = parent.getChildAdapterPosition(view)
                val type = adapter.getItemViewType(position)
                // only grid items get spacing
                when (type) {
                    2 -> {
                        // An item touching a grid edge gets no offset on that side. Inner sides
                        // get decorationSpacing, so two neighbouring items leave twice that
                        // spacing between them.
                        val (start, top, end, bottom) = adapter.edgeFlags(position)
                        outRect.left = if (start) 0 else DetailContentGridAdapter.HALF_SPACING
                        outRect.top = if (top) 0 else DetailContentGridAdapter.HALF_SPACING
                        outRect.right = if (end) 0 else DetailContentGridAdapter.HALF_SPACING
                        outRect.bottom = if (bottom) 0 else DetailContentGridAdapter.HALF_SPACING
                    }
                }
            }
        })

        // Draws the views for the current state right away, without waiting for a state change.
        refreshViews()
    }

    override fun onStart() {
        super.onStart()

        (activity as BaseUIActivity?)?.setImmersiveStatusBarBackgroundColor(
            TeleThemeProvider.getThemeColor(
                context,
                R.attr.tele_ui_attr_bg_tabbar_color,
                R.color.conf_control_bg_color
            )
        )

        // Applying the current state at once brings the UI up to date with any changes missed
        // while the fragment was stopped.
        groupPhotoManager?.let {
            it.addStateChangeListener(this)
            applyState(it.state)
        }

        // Created once, on the first start that has a session. Later starts only register it
        // again, in pairs with the unregister in onStop.
        if (sessionController == null) {
            confSession?.let {
                sessionController = SnapshotView(
                    context!!,
                    childFragmentManager,
                    it
                )
            }
        }
        sessionController?.register()
    }

    override fun onResume() {
        super.onResume()
        sessionController?.resume()
    }

    override fun onPause() {
        super.onPause()
        sessionController?.pause()
    }

    override fun onStop() {
        super.onStop()

        // Stops state callbacks while the fragment is not visible. onStart applies the state again
        // on return.
        groupPhotoManager?.removeStateChangeListener(this)

        sessionController?.unregister()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the results and cancels any merged-image download that is still running.
        resultManager.reset()

        downloadTask?.cancelDownload()
    }

    override fun onStateChanged(oldState: GroupPhotoManager.State, nowState: GroupPhotoManager.State) {
        applyState(nowState)
    }

    private fun applyState(state: GroupPhotoManager.State) {
        when (state) {
            Collecting, Merging -> {
                (activity as DingtalkBaseActivity?)?.showLoadingDialog(getString(R.string.loading))
            }
            else -> {
                (activity as DingtalkBaseActivity?)?.dismissLoadingDialog()
            }
        }
        // Serial order makes this true for Collected and for every state after it, such as Merged.
        val hasCollected = state.serial >= Collected.serial
        if (hasCollected || state == Failed) {
            if (hasCollected) {
                val manager = groupPhotoManager!!
                val groupPhotoInfo = manager.groupPhotoInfo!!
                // A new groupPhotoId means a new photo. Resetting first stops the results of the
                // previous photo from mixing into the new one.
                if (groupPhotoInfo.groupPhotoId != resultManager.getGroupPhotoInfo()?.groupPhotoId) {
                    resultManager.reset()
                    resultManager.setGroupPhotoInfo(groupPhotoInfo)
                }
            }

            // Views are only refreshed for collected or failed states. Earlier states show just
            // the loading dialog.
            refreshViews()
        }
        if (state == Merged && pendingShare) {
            downloadThenShare()
        }
    }

    private fun refreshViews() {
        // The adapter is built only once, after a session exists.
        if (adapter == null && confSession != null) {
            adapter = DetailContentGridAdapter(
                groupPhotoManager!!,
                resultManager,
            )
            recyclerView.adapter = adapter
        }

        when (groupPhotoManager?.state) {
            // Failure shows only the empty view, whose action opens the start dialog again.
            Failed -> {
                emptyView.visibility = View.VISIBLE

                recyclerView.visibility = View.GONE
                retakeButton.visibility = View.GONE
                shareButton.visibility = View.GONE
            }
            null -> {
                return
            }
            else -> {
                val state = groupPhotoManager?.state ?: return
                // States before Collected hide all content, leaving only the loading dialog in
                // front.
                if (state.serial < Collected.serial) {
                    emptyView.visibility = View.GONE

                    recyclerView.visibility = View.GONE
                    retakeButton.visibility = View.GONE
                    shareButton.visibility = View.GONE
                } else if (state >= Collected) {
                    // Rebinds the whole grid, because new results may have replaced the old ones.
                    adapter?.notifyDataSetChanged()

                    emptyView.visibility = View.GONE

                    recyclerView.visibility = View.VISIBLE
                    retakeButton.visibility = View.VISIBLE
                    shareButton.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Runs from applyState when the manager reaches Merged after a share tap. Without a merged
     * mediaId nothing is downloaded.
     */
    private fun downloadThenShare() {
        val groupPhotoInfo = groupPhotoManager?.groupPhotoInfo ?: return
        val mediaId = groupPhotoManager?.groupPhotoInfo?.mediaId ?: return
        if (mediaId.isNotEmpty()) {
            (activity as DingtalkBaseActivity?)?.showLoadingDialog(getString(R.string.loading))
            // Cancels any earlier download so that only one share is ever in flight.
            downloadTask?.cancelDownload()
            downloadTask = MergedPhotoDownloadManager(groupPhotoManager!!.groupPhotoInfo!!).apply {
                downloadResultImage(object : Callback3<String?> {
                    override fun onSuccess3(filePath: String?) {
                        // Skips sharing when the fragment is no longer attached to an activity.
                        val activity = activity ?: return
                        DebugLog2.log(TAG, "downloadThenShare.onSuccess: mediaId = [$mediaId]")
                        val shareParams = ShareParams().apply {
                            visible = true

                            // The downloaded local file path is used as the share URL. It goes
                            // with fromLocal set below.
                            this.url = filePath

                            titleInfo = ShareTitleInfoModel().also {
                                it.title = getString(R.string.dt_conf_group_photo_title)
                                it.subTitle = getString(
                                    R.string.dt_conf_group_photo_detail_footer,
                                    getString(R.string.app_name)
                                )
                                it.icon = R.drawable.mozi_conf_share_icon
                            }

                            fromLocal = true
                            needsRefresh = true
                        }
                        ShareBridge2.shareNativeImageWithSave(activity, shareParams)

                        (activity as DingtalkBaseActivity).dismissLoadingDialog()

                        // Cleared so that a later Merged state does not share the same photo
                        // again.
                        pendingShare = false
                    }

                    override fun onFailure(failure: CallResult) {
                        DebugLog2.log(TAG, "downloadThenShare.onFail: failure = [$failure]")

                        (activity as DingtalkBaseActivity?)?.dismissLoadingDialog()

                        // Cleared on failure too, so the user has to tap share again to retry.
                        pendingShare = false
                    }
                })
            }
        }
    }

    /**
     * Forwards the range of added result images so the adapter can update just those items.
     */
    override fun onUserImagesAdded(begin: Int, end: Int) {
        adapter?.onUserImagesAdded(begin, end)
    }

    override fun onResultsReset() {
        adapter?.onResultsReset()
    }

    companion object {
        private const val TAG = "GroupPhotoDetailFragment"
    }
}
