/*
 * Title block of the pre-join page: the meeting title, and under it the name of the member who
 * invited the user (empty until the caller's profile arrives).
 */
package com.alibaba.android.teleconf.mozi.v3.conf.pre;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.UserInfo2;

public class TelePreTitle extends LinearLayout {

    private final TextView titleText;
    private final TextView userText;

    public TelePreTitle(Context context) {
        this(context, null);
    }

    public TelePreTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleText = new TextView(context);
        titleText.setTextSize(18);
        userText = new TextView(context);
        userText.setTextSize(14);
        userText.setVisibility(View.GONE);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(userText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /** Shows the inviting member's display name; null hides the line. */
    public void setUser(UserInfo2 user) {
        String name = user == null ? null : user.getDisplayName();
        userText.setText(name);
        userText.setVisibility(name == null || name.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
