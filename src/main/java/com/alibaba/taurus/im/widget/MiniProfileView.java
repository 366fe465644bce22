/*
 * The signed-in user's mini profile that the message page's header opens from its avatar: the
 * user's avatar and name (from UserLookupService's login user). A tap on it closes it: the
 * listener's onDismiss is told, and the window that shows it closes.
 */
package com.alibaba.taurus.im.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView;
import com.alibaba.taurus.user.interfaze.model.User;

import taurus.ServiceLocator2;
import taurus.UserLookupService;

public class MiniProfileView extends LinearLayout {

    private MiniProfileListener miniProfileListener;

    public MiniProfileView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);

        TaurusAvatarImageView avatarView = new TaurusAvatarImageView(context);
        addView(avatarView, new LayoutParams(dp(56), dp(56)));
        TextView nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameView.setGravity(Gravity.CENTER);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = dp(8);
        addView(nameView, nameParams);

        UserLookupService service = ServiceLocator2.get(UserLookupService.class);
        User user = service != null ? service.getLoginUser() : null;
        if (user != null) {
            avatarView.setAvatar(user.name, user.avatar);
            nameView.setText(user.name);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (miniProfileListener != null) {
                    miniProfileListener.onDismiss();
                }
            }
        });
    }

    public void setMiniProfileListener(MiniProfileListener listener) {
        this.miniProfileListener = listener;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Hears the mini profile close; a caller overrides what it needs. */
    public static class MiniProfileListener {

        /** The mini profile asks to be closed. */
        public void onDismiss() {
        }
    }
}
