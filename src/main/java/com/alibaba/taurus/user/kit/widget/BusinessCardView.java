/*
 * The signed-in user's card at the top of the Me tab: avatar (the name's first letter), name and
 * main organisation, and a QR-code entry. Taps report "avatar", "qr_code" or, anywhere else on the
 * card, "profile" to the OnBusinessCardClickListener. setData shows the local login user, setStaff
 * the queried staff record.
 */
package com.alibaba.taurus.user.kit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.user.interfaze.model.User;

import taurus.R;

public class BusinessCardView extends LinearLayout {

    /** Told which part of the card was tapped: "profile", "avatar" or "qr_code". */
    public interface OnBusinessCardClickListener {
        void onCardItemClick(String id);
    }

    private final TextView avatarView;
    private final TextView nameView;
    private final TextView orgView;
    private final TextView qrCodeView;
    private OnBusinessCardClickListener listener;

    public BusinessCardView(Context context) {
        this(context, null);
    }

    public BusinessCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        setPadding(padding, padding, padding, padding);

        avatarView = new TextView(context);
        avatarView.setGravity(Gravity.CENTER);
        avatarView.setTextColor(Color.WHITE);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.rgb(0x30, 0x7F, 0xF5));
        avatarView.setBackground(circle);
        int avatarSize = (int) (48 * density);
        addView(avatarView, new LayoutParams(avatarSize, avatarSize));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        nameView = new TextView(context);
        nameView.setTextSize(18);
        nameView.setTextColor(Color.BLACK);
        orgView = new TextView(context);
        orgView.setTextColor(Color.GRAY);
        texts.addView(nameView);
        texts.addView(orgView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        qrCodeView = new TextView(context);
        qrCodeView.setText(R.string.mine_card_qr_code);
        addView(qrCodeView);

        setOnClickListener(v -> notifyClick("profile"));
        avatarView.setOnClickListener(v -> notifyClick("avatar"));
        qrCodeView.setOnClickListener(v -> notifyClick("qr_code"));
    }

    public void setOnBusinessCardClickListener(OnBusinessCardClickListener listener) {
        this.listener = listener;
    }

    /** Shows the local login user; null leaves the card as it is. */
    public void setData(User user) {
        if (user == null) {
            return;
        }
        String org = null;
        if (user.mainPositionLine != null && !user.mainPositionLine.isEmpty()
                && user.mainPositionLine.get(0) != null) {
            org = user.mainPositionLine.get(0).orgName;
        }
        show(TextUtils.isEmpty(user.displayName) ? user.name : user.displayName, org);
    }

    /** Shows the staff record queried for the signed-in account. */
    public void setStaff(Staff staff) {
        show(TextUtils.isEmpty(staff.displayName) ? staff.getName() : staff.displayName, null);
    }

    public CharSequence getName() {
        return nameView.getText();
    }

    private void show(String name, String org) {
        nameView.setText(name == null ? "" : name);
        avatarView.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, 1));
        if (org != null) {
            orgView.setText(org);
        }
    }

    private void notifyClick(String id) {
        if (listener != null) {
            listener.onCardItemClick(id);
        }
    }
}
