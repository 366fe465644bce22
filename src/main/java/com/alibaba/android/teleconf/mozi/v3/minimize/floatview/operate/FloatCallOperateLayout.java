/*
 * Shows a single tap target in the minimized call window that either answers an incoming call or
 * cancels an outgoing one. The layout is inflated and its views are bound once at construction;
 * after that, setCallType changes the icon and label and setVertical changes the arrangement, each
 * redrawing only its own part. A tap reports the current call type to the registered
 * OperateListener and does nothing itself, so the owner decides what answering or cancelling
 * means.
 */
package com.alibaba.android.teleconf.mozi.v3.minimize.floatview.operate;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import taurus.ActivityUtils;
import taurus.AppResources4;
import taurus.FloatControl;
import taurus.StringResolver;

public class FloatCallOperateLayout extends LinearLayout implements FloatControl {

    /**
     * Gap in dp between the icon and the label; converted to pixels once in init.
     */
    public static final int MARGIN_DP = 7;

    private LinearLayout operateLayout;
    private IconFontTextView iconView;
    private TextView descView;

    private boolean vertical;
    private int marginPx;
    /**
     * Starts as IncomingCall, so the answer icon and label are shown until setCallType is called.
     */
    private FloatCallOperateLayout.CallType callType = FloatCallOperateLayout.CallType.IncomingCall;

    private FloatCallOperateLayout.OperateListener listener;

    public FloatCallOperateLayout(Context context) {
        super(context);
        init(context);
    }

    public FloatCallOperateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatCallOperateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Must come before bindViews, since the child views only exist after inflation into this
        // layout.
        LayoutInflater.from(context).inflate(AppResources4.LayoutIds.layout_video_conf_float_call_operate_v2, this);
        this.marginPx = ActivityUtils.dp2px(context, MARGIN_DP);
        bindViews();
        setup();
    }

    private void bindViews() {
        operateLayout = (LinearLayout) findViewById(AppResources4.ViewIds.call_operate_layout);
        iconView = (IconFontTextView) findViewById(AppResources4.ViewIds.call_icon);
        descView = (TextView) findViewById(AppResources4.ViewIds.call_desc);
        // Failures while setting fake bold on the label are swallowed, so styling can never stop
        // construction.
        try {
            Paint paint = descView == null ? null : descView.getPaint();
            if(paint != null){
                paint.setFakeBoldText(true);
            }
        } catch (Throwable t) {}
    }

    private void setup() {
        // Runs with vertical still false, so the first layout is always horizontal.
        updateLayout();
        updateView();

        operateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Sends whatever callType holds at tap time, so a later setCallType changes
                    // what the next tap reports.
                    listener.onOperate(callType);
                }
            }
        });
    }

    private void updateView() {
        // Only the icon glyph and the label change between the two cases; both use the same base
        // color.
        switch (callType) {
            case IncomingCall:
                iconView.setText(AppResources4.StringIds.icon_XDS_Telephone);
                iconView.setTextColor(StringResolver.getColor(AppResources4.ColorIds.ui_common_level1_base_color));
                descView.setText(StringResolver.getString(AppResources4.StringIds.conf_txt_voip_answer));
                break;
            case Call:
                iconView.setText(AppResources4.StringIds.icon_hangup_line);
                iconView.setTextColor(StringResolver.getColor(AppResources4.ColorIds.ui_common_level1_base_color));
                descView.setText(StringResolver.getString(AppResources4.StringIds.dt_common_cancel));
                break;
        }
    }

    private void updateLayout() {
        operateLayout.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        operateLayout.setGravity(Gravity.CENTER);

        // Only the label's left and top margins are rewritten; its right and bottom margins are
        // passed back unchanged.
        LayoutParams layoutParams = (LayoutParams) descView.getLayoutParams();
        // Vertical puts marginPx above the label and none to its left; horizontal does the
        // reverse, so the gap always sits between icon and label.
        layoutParams.setMargins(
                vertical ? 0 : marginPx,
                vertical ? marginPx : 0,
                layoutParams.rightMargin,
                layoutParams.bottomMargin);
        descView.setLayoutParams(layoutParams);
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        updateLayout();
    }

    public void setCallType(FloatCallOperateLayout.CallType type) {
        this.callType = type;
        updateView();
    }

    public void setOnOperateListener(FloatCallOperateLayout.OperateListener listener) {
        this.listener = listener;
    }

    /**
     * Both methods are empty because this control holds no listeners to attach or release.
     */
    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    enum CallType {
        IncomingCall,
        Call
    }

    public interface OperateListener {
        void onOperate(FloatCallOperateLayout.CallType type);
    }
}
