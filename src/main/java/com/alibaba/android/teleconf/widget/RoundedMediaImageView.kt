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

        // Only media-id URIs are converted to a URL and handed to the loader.
        if (MediaIdManager.isMediaIdUri(url)) {
            mImageMagician.setImageDrawable(this, MediaIdManager.convertToUrl(url),
                    null, 0, true, false, null)
        } else {
            mImageMagician.setImageDrawable(this, url,
                    null, 0, true, false, null)
        }
    }

    private fun applyDefaultDrawable() {
        setImageDrawable(imageDefDrawable)
    }
}
