/*
 * Empty-state view that inflates a layout with an icon, a hint text and a create button, and
 * starts a conference record flow when that button is tapped. All three constructors funnel into
 * initViews, which makes this view the button's click listener and caches the icon and hint views
 * that the setters and getTextView use. setPage should be called before a tap so that the start
 * call carries the page tag.
 */
package com.alibaba.android.teleplugin.home.video.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;

import taurus.ActivityUtils;
import taurus.AppResources5;
import taurus.StringUtils2;
import taurus.TeleCallManager;
import taurus.TeleConfManager;
import taurus.TeleConfManager2;

public class EmptyItemView extends FrameLayout implements View.OnClickListener {
    private android.widget.TextView hintView;
    private String pageName = "";
    private View iconView;

    public EmptyItemView(Context context) {
        super(context);
        this.initViews();
    }

    public EmptyItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initViews();
    }

    public EmptyItemView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.initViews();
    }

    private void initViews() {
        // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the view fills its parent's
        // width and sizes its height to its content.
        this.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        // Inflating with this as the root attaches the layout's children directly to this
        // FrameLayout, so the findViewById calls below can find them.
        LayoutInflater.from(this.getContext()).inflate(AppResources5.layout.layout_conf_list_empty_page, this);
        this.findViewById(AppResources5.id.bt_create_conf).setOnClickListener(this);
        this.iconView = this.findViewById(AppResources5.id.iv_empty_icon);
        this.hintView = (android.widget.TextView)this.findViewById(AppResources5.id.tv_empty_hint);
    }

    public android.widget.TextView getTextView() {
        return this.hintView;
    }

    public void setPage(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Sets the drawable as the icon view's background, not as an image source.
     */
    public void setIconResource(int resId) {
        this.iconView.setBackgroundResource(resId);
    }

    public void setIconSize(int width, int height) {
        ViewGroup.LayoutParams params = this.iconView.getLayoutParams();
        // When the icon has no layout params the call does nothing; no new params are created.
        if (params != null) {
            params.width = width;
            params.height = height;
            this.iconView.requestLayout();
        }

    }

    @Override
    public void onClick(View v) {
        Context context = this.getContext();
        // Only an Activity context can start the flow, so with any other context a tap does
        // nothing.
        if(context instanceof Activity) {
            Activity activity = (Activity)context;
            if(ActivityUtils.isActivityValid(activity)) {
                // Takes the larger of the two manager values; for example, 9 and 16 give 16.
                int memberNumber = Math.max(TeleConfManager.getInstance().getMemberNumberMax(),TeleConfManager2.getInstance().getVideoConfStatus());

                // The source tag is "empty_view_" followed by pageName, and it stays just
                // "empty_view_" if setPage was never called.
                TeleCallManager.getInstance().startConfRecord(activity, memberNumber, TelQuickStartSource.CALL_LOG, StringUtils2.concat(new String[]{"empty_view_", this.pageName}));
            }
        }

    }
}
