/*
 * The avatar view of the app's own header widgets (the signed-in user's avatar in the message
 * page's header): the app's AvatarImageView, which shows the picture of a media id or the name's
 * characters until it is loaded.
 */
package com.alibaba.dinggov.ui.widget.avatar;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

public class TaurusAvatarImageView extends AvatarImageView {

    public TaurusAvatarImageView(Context context) {
        super(context);
    }

    public TaurusAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaurusAvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
