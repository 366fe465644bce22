/*
 * Vertical list of permission reason rows, one per key, each inflated from
 * permission_request_reason_view with a title and a description. Each row is tagged with a string
 * built from the context hash and the key. That tag makes addReason idempotent per key and lets
 * removeReason find the row to drop.
 */
package com.alibaba.taurus.utils.permission.reason;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.AppResources6;
import taurus.PermissionReason;

/**
 * A requestReason view
 */
public class RequestReasonContainerView extends LinearLayout {
    public RequestReasonContainerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public RequestReasonContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RequestReasonContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void addReason(String key, PermissionReason permissionReason) {
        if (permissionReason == null) {
            return;
        }
        String tag = buildTag(key);
        View findView = findViewWithTag(tag);
        // A row with the same tag already exists, so a repeated key adds nothing.
        if (findView != null) {
            return;
        }
        //reset margin
        if (getChildCount() > 0) {
            // When another row follows, the row that was last gets the bottom margin. Spacing
            // therefore sits only between rows, and the newest row keeps the default margin of
            // zero.
            View itemView = getChildAt(getChildCount() - 1);
            if (itemView  != null) {
                LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
                layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(AppResources6.dimen.permission_reason_item_margin_top);
            }
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View infalate = inflater.inflate(AppResources6.layout.permission_request_reason_view, (ViewGroup) null);
        TextView tv_title = (TextView) infalate.findViewById(AppResources6.id.tv_title);
        TextView tv_des = (TextView) infalate.findViewById(AppResources6.id.tv_des);
        tv_title.setText(permissionReason.getTitle());
        tv_des.setText(permissionReason.getDescription());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        addView(infalate, layoutParams);
        infalate.setTag(buildTag(key));
    }


    public void removeReason(String key) {
        View targetView = findViewWithTag(buildTag(key));
        removeView(targetView);

    }


    private String buildTag(String key) {
        // For example, a context hash of 12345 and the key "camera" give the tag "12345_camera".
        return getContext().hashCode() + "_" + key;
    }
}
