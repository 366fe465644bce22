/*
 * Shows the members being called as a horizontal list inside a calling notice, with a dots
 * progress animation running while members are listed. inflate2 must run first: it finds the list
 * and progress views and wires up the adapter and item spacing. For a null or empty list,
 * showMembers hides the whole notice and stops the animation; otherwise it shows the notice and
 * starts the animation. Attaching starts the animation, and any view state change stops it.
 */
package taurus

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.teleconf.mozi.confnotice.CallingExpandAdapter
import com.alibaba.android.teleconf.mozi.confnotice.CallingNoticeView
import com.alibaba.android.teleconf.widget.DotsProgressBar

class ExpandCallingNoticeView : CallingNoticeView() {
    private var recyclerView: RecyclerView? = null
    private val memberAdapter by lazy { CallingExpandAdapter() }
    private var progress: DotsProgressBar? = null
    /**
     * Starts at 0 before any call, becomes 1 after a start and 2 after a stop. A repeated start or
     * stop is skipped, so the animation is never restarted or stopped twice in a row.
     */
    private var progressState = 0
    override fun inflate2(initContext: BaseInflatedView.InitContext) {
        super.inflate2(initContext)
        recyclerView = rootView.findViewById(TeleConfViewIds.tele_conf_calling_expand_rv)
        progress = rootView.findViewById(TeleConfViewIds.pb_conf_calling_progress)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(initContext.context, RecyclerView.HORIZONTAL, false)
            it.addItemDecoration(SpaceItemDecoration())
            it.adapter = memberAdapter
        }
    }

    override fun showMembers(participantsList: List<ConfMember>?) {
        if (participantsList.isNullOrEmpty()) {
            hideProgress()
            rootView.visibility = View.GONE
            memberAdapter.setMembers(null)
        } else {
            rootView.visibility = View.VISIBLE
            memberAdapter.setMembers(participantsList)
            showProgress()
        }
    }

    override fun onAttachEvent(attachEvent: AttachEvent) {
        super.onAttachEvent(attachEvent)
        showProgress()
    }

    override fun onViewStateChanged(viewStateMarker: ViewStateMarker) {
        super.onViewStateChanged(viewStateMarker)
        hideProgress()
    }

    private fun showProgress() {
        if (progressState == 1) {
            return
        }
        progress?.start()
        progressState = 1
    }

    private fun hideProgress() {
        if (progressState == 2) {
            return
        }
        progress?.stop()
        progressState = 2
    }

    override fun getLayoutId(): Int {
        return TeleConfLayoutIds.teleconf_layout_mozi_video_conf_calling_expand
    }

    private class SpaceItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Adds spacing only on the sides that face neighbours. With three items, the first gets
         * only a right gap, the middle gets both and the last gets only a left gap; a single item
         * counts as the first and gets only a right gap.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemPosition = parent.getChildAdapterPosition(view)
            if (itemPosition == 0) {
                outRect.right = Dimens.ItemSpacing
            } else if (itemPosition == state.itemCount - 1) {
                outRect.left = Dimens.ItemSpacing
            } else {
                outRect.left = Dimens.ItemSpacing
                outRect.right = Dimens.ItemSpacing
            }
        }
    }

    companion object {
        const val TAG = "ExpandCallingNoticeView"
        const val STATE_NONE = 0
        const val STATE_LOADING = 1
        const val STATE_IDLE = 2
    }
}
