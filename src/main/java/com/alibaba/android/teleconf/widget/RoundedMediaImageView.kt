/*
 * Rounded image view that loads media-id images through the image loader fetched in its
 * constructor, and falls back to a lazily built solid-colour drawable when it is given no URL.
 */
package com.alibaba.android.teleconf.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet

import com.alibaba.android.dingtalkbase.widgets.RoundedImageView
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.image.DDImageMagician
import com.selrovel.protocol.media.MediaIdManager

import taurus.AppResources9

/**
 *Rounded Media Image View
 */
class RoundedMediaImageView : RoundedImageView {
    private val mImageMagician: DDImageMagician

    /**
     * Built on first use and then reused for every empty URL, so the colour resource is read only
     * once.
     */
    private val imageDefDrawable by lazy {
        ColorDrawable(context.resources.getColor(AppResources9.color.ui_common_white5_color))
    }

    @JvmOverloads
    constructor(
            context: Context,
            attrs: AttributeSet? = null
    ) : super(context, attrs) {
        mImageMagician = Doraemon.getArtifact("MAGIC_IMAGE") as DDImageMagician
    }


    fun loadMediaImage(url: String?) {
        if (url.isNullOrEmpty()) {
            applyDefaultDrawable()
            return
        }

        // Media-id URIs are converted to a URL first; any other URL goes to the loader as is.
        val loadUrl = if (MediaIdManager.isMediaIdUri(url)) MediaIdManager.convertToUrl(url) else url
        mImageMagician.setImageDrawable(this, loadUrl,
                null, 0, true, false, null)
    }

    private fun applyDefaultDrawable() {
        setImageDrawable(imageDefDrawable)
    }
}
