/*
 * Row view for finishing a meeting. bindView stores the inflated view and sets its left margin to
 * four spacing units. onStart binds the view to SplitWindowButtons, and onStop
 * unbinds it.
 */
package taurus

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * 结束会议条目的 ViewHolder
 */
internal class FinishConfItemViewHolder: AbstractConfRoomView() {

    /**
     * bindView must set this before onStart or onStop runs, and both of those cast it to
     * TextView.
     */
    private lateinit var itemView: View

    override fun onStart() {
        super.onStart()
        SplitWindowButtons.bind(itemView as TextView)
    }

    override fun onStop() {
        super.onStop()
        SplitWindowButtons.unbind(itemView as TextView)
    }

    override fun bindView(itemView: View): Boolean {
        this.itemView = itemView
        (itemView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = Dimens.spacingUnit * 4;
        return true
    }

    override fun getLayoutId(): Int =
        AppResources4.LayoutIds.fragment_tele_video_conf_create_finish_conf_item

    override fun decorateView(itemView: View): Boolean {
        return true
    }
}
