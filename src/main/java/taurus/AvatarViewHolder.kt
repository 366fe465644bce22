/*
 * Binds one participant tile in a RecyclerView: a corner-clipped frame holding an avatar image and
 * a nickname. bind parses the uid and then either loads the avatar from its media URL or asks the
 * contacts layer for the profile asynchronously. Late profile answers are checked against the uid
 * last bound, so a recycled holder ignores them. Layout listeners registered in init resize the
 * avatar's text and image to the shorter side of the view whenever its bounds change.
 */
package taurus

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.android.teleconf.widget.CornerClipFrameLayout
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.image.ImageDrawableRequest
import com.alibaba.doraemon.image.ImageMagician
import com.selrovel.protocol.media.MediaIdManager
import kotlin.math.min

class AvatarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Last successfully bound uid, read by the async profile callback; an unparseable uid clears
     * it to null.
     */
    private var userId: Long? = null
    private val cornerClipLayout: CornerClipFrameLayout
    private val avatarView: AvatarImageView
    private val nickView: TextView
    fun setCornerRadius(cornerRadii: FloatArray) {
        cornerClipLayout.cornerRadiusPx = cornerRadii
    }

    fun bind(strUid: String?, nick: String?, avatarMediaId: String?) {
        // toLongOrNull yields null for null, empty or non-numeric input such as "12a", and takes
        // the early return.
        val userId = strUid?.toLongOrNull()
        if (userId == null) {
            // Clears the stored uid so late profile answers are dropped, and sets the nickname
            // before returning.
            this.userId = null
            nickView.text = nick ?: ""
            avatarView.showAvatar(null, null)
            return
        }
        this.userId = userId
        val url = MediaIdManager.convertToUrl(avatarMediaId)
        if (url != null) {
            // Clears the recycled holder's old picture before the asynchronous load replaces it.
            avatarView.setImageDrawable(null)
            val iImageMagician =
                Doraemon.getArtifact("IMAGE") as ImageMagician
            iImageMagician.setImageDrawable(
                avatarView,
                ImageDrawableRequest(url, 0, null).apply {
                    setClearDrawable(true)
                    setHugePic(true)
                }
            )
        } else {
            // 从联系人获取最新头像，返回时仍是同一用户才更新
            ContactUtils.getUserProfileInMerge2(userId, object : DataCallback<UserProfileObject> {
                override fun onDataReceived(data: UserProfileObject?) {
                    onUserProfile(data as UserProfileObject?)
                }

                private fun onUserProfile(profile: UserProfileObject?) {
                    if (profile != null) {
                        val found = profile.uid
                        val requiredFound = this@AvatarViewHolder.userId
                        // Example: bound to 1001, rebound to 1002, then the profile for 1001
                        // arrives; 1001 ≠ 1002, so it is dropped.
                        if (requiredFound != null && found == requiredFound) {
                            avatarView.setAvatarByMediaId(nick, profile.avatarMediaId)
                        }
                    }
                }

                override fun onProgress(data: Any?, progress: Int) {}
                // Errors and progress are ignored, leaving the avatar view unchanged.
                override fun onException(code: String?, message: String?) {}
            })
        }
        nickView.text = nick ?: ""
    }

    private fun updateNickTextSize(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        val width = right - left
        val height = bottom - top
        val oldWidth = oldRight - oldLeft
        val oldHeight = oldBottom - oldTop
        // By operator precedence a width change always passes, while a height-only change passes
        // only when both sides are positive.
        if (width != oldWidth || height != oldHeight && width > 0 && height > 0) {
            val length = min(width, height)
            // Example: a 150×120 frame gives min 120, then 120 / 4 = 30 by integer division,
            // before unit conversion.
            val baseTextSize = (length / 4).toFloat()
            avatarView.setTextSize(ActivityUtils.convertSize(v.context, baseTextSize).toInt())
        }
    }

    init {
        // itemView must itself be a CornerClipFrameLayout, or this cast throws ClassCastException.
        cornerClipLayout = itemView as CornerClipFrameLayout
        avatarView = itemView.findViewById(AppResources4.ViewIds.image)
        nickView = itemView.findViewById(AppResources4.ViewIds.nick)
        cornerClipLayout.addOnLayoutChangeListener(
            object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Forwards the frame's new and old bounds to updateNickTextSize, asserting the
                    // view is non-null.
                    updateNickTextSize(v!!, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                }
            }
        )
        avatarView.addOnLayoutChangeListener(
            object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Sets the TFS image size from the avatar's shorter side, for example 96 for a
                    // 120×96 view, after conversion.
                    avatarView.setTFSImageSize(
                        ActivityUtils.convertSize(
                            v.context, min(v.width, v.height)
                                .toFloat()
                        ).toInt()
                    )
                }
            }
        )
    }
}
