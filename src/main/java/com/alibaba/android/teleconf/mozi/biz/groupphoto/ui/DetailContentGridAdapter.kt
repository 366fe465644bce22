/*
 * Lays out a group photo's detail page as a RecyclerView list. Position 0 is a conference-info
 * header, then comes one cell per user image, and the last cell is either a load-more trigger or a
 * footer. The adapter listens to GroupPhotoResultManager and recomputes columnCount before each
 * change notification. Each photo cell gets corner radii from edgeFlags, so only the outer corners
 * of the photo grid are rounded. Binding the load-more cell is what asks the manager for more
 * results.
 */
package com.alibaba.android.teleconf.mozi.biz.groupphoto.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager
import taurus.AppResources4
import taurus.AvatarViewHolder
import taurus.Dimens
import taurus.GroupPhotoFooterViewHolder
import taurus.GroupPhotoLoadMoreViewHolder
import taurus.GroupPhotoResultManager
import taurus.GroupPhotoResultManager.GroupPhotoResultListener
import taurus.GroupPhotoTitleViewHolder
import taurus.RuntimeChecks

internal class DetailContentGridAdapter(
    private val groupPhotoManager: GroupPhotoManager,
    private val resultManager: GroupPhotoResultManager
) : RecyclerView.Adapter<ViewHolder>(), GroupPhotoResultListener {
    /**
     * Always 1, 2 or 3, and set only by updateColumnCount; it stays 1 until the first result
     * callback.
     */
    var columnCount = 1
        private set

    /**
     * The header takes position 0, so position 1 is photo index 0.
     */
    private fun toPhotoIndex(position: Int): Int = position - 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_CONF_INFO -> GroupPhotoTitleViewHolder(
                itemView = inflater.inflate(
                    AppResources4.layout.teleconf_item_group_photo_detail_conf_info,
                    parent,
                    false
                ), groupPhotoManager = groupPhotoManager
            )

            TYPE_PHOTO -> AvatarViewHolder(
                inflater.inflate(
                    AppResources4.layout.teleconf_item_group_photo_detail_photo,
                    parent,
                    false
                )
            )

            TYPE_ACTION -> GroupPhotoLoadMoreViewHolder(parent)

            TYPE_FOOTER -> GroupPhotoFooterViewHolder(parent)

            else -> throw NotImplementedError("GroupPhotoDetailContentGridAdapter.onCreateViewHolder: Coding error")
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is GroupPhotoTitleViewHolder -> {
                // groupPhotoInfo must be set before the header is bound; the !! throws otherwise.
                holder.title = groupPhotoManager.groupPhotoInfo!!.title
                holder.time = groupPhotoManager.groupPhotoInfo!!.startTime
                holder.memberCount = groupPhotoManager.groupPhotoInfo!!.groupPhotoCount
            }

            is AvatarViewHolder -> {
                // The entry may be null, and the holder is then bound with null uid, nick and
                // mediaId.
                resultManager.getUserImage(position - 1).let {
                    holder.bind(it?.uid, it?.nick, it?.mediaId)
                }
                holder.setCornerRadius(buildSpacing(position))
            }

            is GroupPhotoLoadMoreViewHolder -> {
                // Binding the last cell while more results exist requests the next page, so
                // scrolling to the end loads more.
                resultManager.loadMore()
            }

            is GroupPhotoFooterViewHolder -> {
            }

            else -> throw NotImplementedError("Coding error")
        }
    }

    override fun getItemCount(): Int {
        // The count is the images plus the header and the final cell. For example, 5 images give 7
        // items: header at 0, images at 1 to 5, final cell at 6.
        return resultManager.userImageCount + 1 + 1
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_CONF_INFO

            // The final cell's type follows hasMore at the moment it is asked, so a reset is
            // needed for it to switch.
            itemCount - 1 -> if (resultManager.hasMore()) TYPE_ACTION else TYPE_FOOTER

            else -> TYPE_PHOTO
        }
    }

    // Corner radii (x and y for top-left, top-right, bottom-right, bottom-left); only the grid's outer corners are rounded
    private fun buildSpacing(position: Int): FloatArray {
        // The destructuring order left, top, right, bottom must match the array built in
        // edgeFlags.
        val (isLeft, isTop, isRight, isBottom) = edgeFlags(position)
        val (topLeft, topRight, bottomLeft, bottomRight) = booleanArrayOf(
            isTop && isLeft,
            isTop && isRight,
            isBottom && isLeft,
            isBottom && isRight
        )
        // For example, with 2 columns and 4 photos, position 2 is photo 1 at row 0, column 1. Only
        // its top-right corner is rounded: [0, 0, R, R, 0, 0, 0, 0].
        return floatArrayOf(
            if (topLeft) SPACING else 0F,
            if (topLeft) SPACING else 0F,
            if (topRight) SPACING else 0F,
            if (topRight) SPACING else 0F,
            if (bottomRight) SPACING else 0F,
            if (bottomRight) SPACING else 0F,
            if (bottomLeft) SPACING else 0F,
            if (bottomLeft) SPACING else 0F
        )
    }

    /**
     * Returns left, top, right and bottom flags. Any cell other than a photo gets all false.
     */
    fun edgeFlags(position: Int): BooleanArray {
        return when (getItemViewType(position)) {
            TYPE_PHOTO -> {
                val photoIndex = toPhotoIndex(position)
                // rowCount uses groupPhotoCount, which must be non-null, rounded up to whole rows.
                // For example, 6 photos in 3 columns give 2 rows, so photo index 4 (row 1, column
                // 1) is bottom but neither left nor right.
                val rowCount = (resultManager.getGroupPhotoCount()!! + columnCount - 1) / columnCount
                val row = photoIndex / columnCount
                val column = photoIndex % columnCount
                booleanArrayOf(
                    column == 0,
                    row == 0,
                    column == columnCount - 1,
                    row == rowCount - 1
                )
            }

            else -> BooleanArray(4).also { it.fill(false) }
        }
    }

    override fun onUserImagesAdded(index: Int, count: Int) {
        // Columns are recomputed before notifying, so cells bound for the insert use the new
        // count.
        updateColumnCount()
        notifyItemRangeInserted(index, count)
    }

    override fun onResultsReset() {
        updateColumnCount()
        // A reset rebinds every cell, so the corner radii follow any change in column count.
        notifyDataSetChanged()
    }

    private fun updateColumnCount() {
        resultManager.userImageCount.run {
            // 1 image gives 1 column, 2 to 4 give 2, and anything else, including 0, gives 3.
            // Going from 4 to 5 images therefore switches from 2 to 3 columns.
            columnCount = when {
                this == 1 -> 1
                (2 <= this) and (this < 5) -> 2
                else -> 3
            }
        }
        // Each possible column count (1, 2, 3) divides SPAN_COUNT, so this check holds for every
        // branch above.
        RuntimeChecks.requireWithGrayPolicy(SPAN_COUNT % columnCount == 0, "Coding error")
    }

    companion object {
        private const val TAG = "GroupPhotoDetailContentGridAdapter"

        const val TYPE_CONF_INFO = 1

        const val TYPE_PHOTO = 2

        const val TYPE_ACTION = 3

        const val TYPE_FOOTER = 4

        const val SPAN_COUNT = 6

        val HALF_SPACING = Dimens.spacing / 2

        /**
         * SPACING is the radius applied to rounded outer corners, not a gap between cells.
         */
        val SPACING = Dimens.cornerRadius
    }
}
