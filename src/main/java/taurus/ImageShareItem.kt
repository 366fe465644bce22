/*
 * Shares one image. The preview inflates the image layout and sets a SubsamplingScaleImageView
 * with zoom and pan turned off, a height from the image's pixel height limited against 210dp,
 * horizontal centring and the file at the model path as its source. The message and the share
 * model come from the ImageModel, and there is no sender or message list.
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

class ImageShareItem2(private val imageModel: ImageModel) : ShareItem {
    /**
     * The thumbnail limit in dp, converted to pixels on every createView call.
     */
    private val thumbnailHeight = 210.toFloat()

    override val sender: ShareSender2?
        get() = null

    override fun buildMessage3(): Message {
        return MessageBuilderUtil.buildMessage(imageModel)
    }

    override fun createView(activity: Activity, parent: ViewGroup): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.view_stub_share_image, parent, true)
        // Only the bounds are decoded, so this is the source height in pixels; BitmapFactory sets
        // outHeight to -1 when the file cannot be decoded.
        val height = decodeHeight(imageModel.path)
        val thumbnailHeightPx = DensityUtil.dp2px(activity, thumbnailHeight)
        val imageView = view.findViewById<SubsamplingScaleImageView>(R.id.image)
        imageView.setZoomEnabled(false)
        imageView.setPanEnabled(false)
        // Source pixels are compared with converted pixels. For example, a 4000-pixel-tall photo
        // is held to the 210dp height, while a 100-pixel image keeps its 100 pixels.
        imageView.layoutParams.height =
            if (height < 0) thumbnailHeightPx else MathUtils.coerceAtMost(height, thumbnailHeightPx)
        (imageView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
        imageView.setImage(ImageSourceFactory.fromUri(Uri.fromFile(File(imageModel.path))))
        return view
    }

    //只解码边界以获取图片高度
    private fun decodeHeight(path: String): Int {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return options.outHeight
    }

    override val shareModel: ShareModel?
        get() = imageModel

    override fun getMessages(): List<Message?>? {
        return null
    }
}
