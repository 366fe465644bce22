/*
 * A card of one meeting room the user can open: its name, capacity and duration limit text, and
 * a button to open (or, for a room that can be upgraded, upgrade) it.
 */
package com.alibaba.android.teleconf.mozi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dingtalk.telebase.models.ConfRoomObject;

public class RoomInfoView extends LinearLayout {

    private final TextView mNameView;
    private final TextView mLimitView;
    private final Button mUpgradeButton;
    private ConfRoomObject mRoom;

    public RoomInfoView(Context context) {
        this(context, null);
    }

    public RoomInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mNameView = new TextView(context);
        mNameView.setTextSize(18);
        addView(mNameView);
        mLimitView = new TextView(context);
        mLimitView.setTextColor(0xFF888888);
        addView(mLimitView);
        mUpgradeButton = new Button(context);
        mUpgradeButton.setText(android.R.string.ok);
        addView(mUpgradeButton);
    }

    public void setRoom(ConfRoomObject room) {
        mRoom = room;
        mNameView.setText(room == null ? null : room.name);
        mLimitView.setText(room == null ? null : room.limitContent);
        mUpgradeButton.setVisibility(room == null ? View.GONE : View.VISIBLE);
    }

    public ConfRoomObject getRoom() {
        return mRoom;
    }

    public void setUpgradeClickListener(OnClickListener listener) {
        mUpgradeButton.setOnClickListener(listener);
    }
}
