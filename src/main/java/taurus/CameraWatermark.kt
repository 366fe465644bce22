/*
 * Builds a watermark overlay from a MarkConfig and stamps it onto a photo bitmap. attachTo
 * inflates the mask layout into the given container and appends one row per configured item.
 * applyTo later renders that view to a bitmap, scales it to fit the photo and draws it at the
 * photo's top-left corner. attachTo must run first, and the view must be laid out before applyTo,
 * because maskView is lateinit and its width and height set the overlay's size.
 */
package taurus

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.taurus.map.kit.jsapi.camera.MarkConfig
import java.text.SimpleDateFormat
import java.util.Date

/**
 *
 * Camera Watermark
 *
 *    Extended Camera Shoot watermark
 *
 *    @param maskConfig Watermark Attribute configuration
 *
 */
internal class CameraWatermark constructor(
    private val maskConfig: MarkConfig
) : ViewAttachable, Ordered {


    /**
     * Set by attachTo; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var maskView: View

    override fun attachTo(context: Context, container: ViewGroup) {
        // With a non-null root and no attachToRoot argument, inflate attaches the layout and
        // returns the root, so maskView is the container itself and the later capture covers all
        // of it.
        maskView = LayoutInflater.from(context)
            .inflate(AppResources2.l.content_camer_mask, container)
        val content: LinearLayout = maskView.findViewById<LinearLayout>(
            AppResources2.i.content
        )

        // Layout rules for the configured watermark position
        val layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Each known position string adds two RelativeLayout rules; any other value, including
        // null, adds none.
        when (maskConfig.position) {
            "LEFT" -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            }
            "RIGHT" -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            }
            "TOP" -> {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            "TOP_LEFT" -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            "TOP_RIGHT" -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            "BOTTOM_LEFT" -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            "BOTTOM_RIGHT" -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            else -> {}
        }

        // Add items
        for (item in maskConfig.items) {
            // Rows are appended in config order, and an unknown type adds nothing.
            when (item.type) {
                "location"
                -> {
                    // The layout is inflated without attaching, and then only the TextView found
                    // inside it is added to content.
                    val location = LayoutInflater.from(context).inflate(
                        AppResources2.l.item_location_camera_watermark,
                        content,
                        false
                    ).findViewById<TextView>(AppResources2.i.location)
                    location.text = item.value
                    content.addView(location)
                }
                "time"
                -> {
                    val timeItem =
                        LayoutInflater.from(context)
                            .inflate(AppResources2.l.item_time_camera_watermark, content, false)
                    val date = timeItem.findViewById<TextView>(AppResources2.i.date)
                    val time = timeItem.findViewById<TextView>(AppResources2.i.time)
                    // value must be a numeric epoch-millisecond string: a null value throws
                    // NullPointerException and a non-numeric one throws NumberFormatException.
                    val timestamp = item.value!!.toLong()
                    val dt = Date(timestamp)
                    // hh is the 12-hour clock, so a time of 13:05 shows as "01:05"; both formats
                    // use the default locale and time zone.
                    val timeFormat = SimpleDateFormat("hh:mm")
                    time.text = timeFormat.format(dt)
                    val dateFormat = SimpleDateFormat("yyyy.MM.dd")
                    date.text = dateFormat.format(dt)
                    content.addView(timeItem)
                }
                "default"
                -> {
                    val defaultItem =
                        LayoutInflater.from(context)
                            .inflate(AppResources2.l.item_default_camera_watermark, content, false)
                    val text = defaultItem.findViewById<TextView>(AppResources2.i.content)
                    text.text = item.value
                    content.addView(defaultItem)
                }
                "name"
                -> {
                    val nameItem =
                        LayoutInflater.from(context)
                            .inflate(AppResources2.l.item_name_camera_watermark, content, false)
                    val name = nameItem.findViewById<TextView>(AppResources2.i.name)
                    name.text = item.value
                    content.addView(nameItem)
                }
                else -> {}
            }
        }
    }

    /**
     * Draws into the given bitmap in place, so that bitmap must be mutable, and hands the same
     * bitmap to the callback.
     */
    override fun applyTo(context: Context, bitmap: Bitmap, callback: BitmapCallback) {

        // Create watermark layer
        val mark: Bitmap = Bitmap.createBitmap(
            maskView.width,
            maskView.height,
            Bitmap.Config.ARGB_8888
        )
        val markCanvas = Canvas(mark)
        maskView.draw(markCanvas)

        // Scale the watermark to the photo and draw it on top
        val matrix = Matrix()
        // The smaller ratio keeps the whole overlay inside the photo: a 3000x4000 photo and a
        // 1080x1920 view give min(2.78, 2.08) = 2.08, so the overlay becomes about 2250x4000.
        val scale =
            java.lang.Math.min(bitmap.width / maskView.width.toFloat(), bitmap.height / maskView.height.toFloat())
        matrix.setScale(scale, scale)
        val processMark: Bitmap =
            Bitmap.createBitmap(mark, 0, 0, mark.width, mark.height, matrix, true)
        val photoCanvas = Canvas(bitmap)
        // FILTER_BITMAP_FLAG smooths the scaled overlay as it is drawn at the origin.
        val paint: Paint = Paint(Paint.FILTER_BITMAP_FLAG)
        photoCanvas.drawBitmap(processMark, 0f, 0f, paint)
        photoCanvas.save()
        callback.onBitmap(false, bitmap)
    }

    /**
     * A fixed position for this attachable among other Ordered ones.
     */
    override val order: Int
        get() = 1
}
