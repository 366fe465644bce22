/*
 * Avatar view that sends both avatar-setting entry points to the base class's circular loaders, so
 * plain and in-list loads always render as circles.
 */
package com.alibaba.android.teleconf.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.AbsListView

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView

class CircleAvatarImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AvatarImageView(context, attrs, defStyleAttr) {

    // Always load the avatar in its circular form
    override fun setAvatar(name: String?, mediaId: String?) {
        super.setCircleAvatar(name, mediaId)
    }

    /**
     * The list view is passed on unchanged to the three-argument circular overload.
     */
    override fun setAvatarInList(name: String?, mediaId: String?, listView: AbsListView?) {
        super.setCircleAvatar(name, mediaId, listView)
    }
}
