/*
 * Shares one image. createView shows a preview with zoom and pan disabled, whose height is
 * computed from the file's decoded height and a 210dp maximum. The model is also the message
 * source.
 */
package taurus

import android.app.Activity
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.taurus.im.base.model.share.ImageModel
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.taurus.media.image.subscaleview.SubsamplingScaleImageView
import com.alibaba.wukong.im.Message
import java.io.File

/**
 * 图片类型分享实体
 *
 */
class ImageShareHandler(private val imageModel: ImageModel) : ShareHandler {
    override fun createView(activity: Activity, parent: ViewGroup): View {
        val rootView: View = LayoutInflater.from(activity).inflate(ResourceHolder.layout.view_stub_share_image, parent, true)
        val path: String = imageModel.path
        val imageHeight: Int = readImageHeight(path)
        // The 210dp limit is converted to pixels for this activity's density.
        val maxHeight: Int = DensityUtils.dpToPx(activity, maxHeightDp)
        val mImageView =
            rootView.findViewById<View>(ResourceHolder.id.image) as SubsamplingScaleImageView
        // With zoom and pan off, the preview stays a fixed, static view.
        mImageView.isZoomEnabled = false
        mImageView.setPanEnabled(false)
        val imageViewHeight: Int = if (imageHeight < 0) maxHeight else MathUtils.coerceAtMost(imageHeight, maxHeight)
        val layoutParams = mImageView.layoutParams
        layoutParams.height = imageViewHeight

        // This cast requires the image view's parent in the layout to be a FrameLayout; otherwise
        // it throws.
        val layoutParamsFl = layoutParams as FrameLayout.LayoutParams
        layoutParamsFl.gravity = Gravity.CENTER_HORIZONTAL
        mImageView.setImage(
            ImageSourceFactory.fromUri(
                Uri.fromFile(
                    File(imageModel.path)
                )
            ))

        return rootView
    }

    override fun getShareModel(): ShareModel? {
        return imageModel
    }

    override fun getSender(): ShareSender? {
        return null
    }

    override fun getMessages(): List<Message>? {
        return null
    }

    override fun toMessage(): Message? {
        return MessageBuilderUtil.buildMessage(imageModel)
    }

    //预览图片展示的最大高度
    private val maxHeightDp = 210f


    //读取图片的高度
    private fun readImageHeight(path: String): Int {
        // inJustDecodeBounds reads only the size, with no bitmap allocated. If the file cannot be
        // decoded, outHeight is -1 and that value goes into the height calculation.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return options.outHeight
    }
}
