/*
 * The text view of one subtitle line in the subtitle content panel (item_video_conf_subtitle);
 * the panel's adapter sets the subtitle text on it and keeps the item in its tag.
 */
package com.alibaba.android.teleconf.mozi.biz.subtitle.content

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class TeleConfSubtitleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs)
