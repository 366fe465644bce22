/*
 * Builds the share preview and outgoing messages for a list of images. createView shows one image
 * in a fixed-height slot, after reading only the file's bounds, or falls back to a common summary
 * view when there are several images. getMessages turns every image into a message through the
 * MessageShareBuilder that ServiceLocator returns. buildMessage3 always yields null.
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

class ImageShareProcessor(imageModels: List<ImageModel>) :
    BaseShareProcessor(imageModels) {

    private val images: List<ImageModel> = imageModels
    private val imageHeightDp: Float = 210f

    override fun createView(activity: Activity, parent: ViewGroup): View {

        if (images.size == 1) {
            val model = images[0]
            // attachToRoot is true, so inflate returns parent itself, and the findViewById below
            // searches the whole parent.
            val view =
                LayoutInflater.from(activity).inflate(R.layout.external_share_image_content_layout, parent, true)

            val path = model.path
            val orgHeight = readImageHeight(path)

            val layoutHeight: Int = DensityUtil.dpToPx(activity, imageHeightDp)
            val imageView = view.findViewById<SubsamplingScaleImageView>(R.id.image)
            imageView.setZoomEnabled(false)
            imageView.setPanEnabled(false)
            // orgHeight and the pixel value of the 210dp slot both go to fitHeight; a -1 from a
            // failed bounds read reaches it unchanged.
            imageView.layoutParams.height = MathUtils.fitHeight(orgHeight, layoutHeight)
            // The cast requires the image view to sit inside a FrameLayout; any other parent makes
            // it throw ClassCastException.
            val layoutParams = imageView.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            val imageSource = ImageSourceFactory.create(Uri.fromFile(File(model.path)))
            imageView.setImage(imageSource)

            return view
        } else {
            return ShareUtils.buildShareTipView(activity, images.size)
        }
    }

    private fun readImageHeight(path: String): Int {
        val options = BitmapFactory.Options()
        // Only the header is decoded, so no bitmap is allocated and decodeFile returns null;
        // outHeight is -1 when the file can't be decoded.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)

        return options.outHeight

    }


    override fun buildMessage3(): Message? {
        return null
    }

    override fun getMessages(): MutableList<Message>? {
        if (images.isNotEmpty()) {
            val files = mutableListOf<Message>()
            for (model in images) {
                // The builder is looked up for each image; if none is registered, every image is
                // skipped and the list comes back empty.
                val builder = ServiceLocator.get(MessageShareBuilder::class.java)
                val message = builder?.buildMessage2(model as ShareModel)
                if (message != null) {
                    files.add(message)
                }
            }
            return files
        }

        return mutableListOf()
    }
}
