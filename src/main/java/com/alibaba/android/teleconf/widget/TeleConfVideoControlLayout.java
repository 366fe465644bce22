/*
 * Builds the call-control bar. It inflates a fixed set of buttons into this LinearLayout, caches
 * their views once at construction, and reconfigures their visibility, enabled state, labels and
 * mute styling each time setControlType is called. setMuted writes the muted field, and the
 * talking layout reapplies it. The calling and joining layouts draw a disabled mute look without
 * changing that field. Caller listeners go onto the inner icon-background views, so they can be
 * registered in any order relative to setControlType.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import taurus.ResourceIds4;

public class TeleConfVideoControlLayout extends LinearLayout {

    private Context context;

    /**
     * Only TYPE_TALKING, TYPE_CALLING and TYPE_JOINING have cases in setControlType. Passing
     * TYPE_CALLED or TYPE_ACCEPTING falls to the default branch and leaves every view as it was.
     */
    public enum ControlType {
        TYPE_CALLING,
        TYPE_CALLED,
        TYPE_ACCEPTING,
        TYPE_JOINING,
        TYPE_TALKING;
    }

    private View leftButton;
    private View leftIconBackground;
    private IconFontTextView leftIcon;
    private TextView leftName;
    private View middleButton;
    private View middleIconBackground;
    private IconFontTextView middleIcon;
    private TextView middleName;
    private View secondButton;
    private View secondIconBackground;
    private IconFontTextView secondIcon;
    private View projectionIconBackground;
    private View addIconBackground;
    private View modeGuide;

    /**
     * Holds the last value given to setMuted and is false until then. The calling and joining
     * layouts pass false straight to updateMuteView without touching this field, so the value is
     * still here when setControlType(TYPE_TALKING) reapplies it.
     */
    private boolean muted = false;

    /**
     * Every constructor ends here, so initViews runs exactly once per instance and the view fields
     * are filled before any setter can be called.
     */
    public TeleConfVideoControlLayout(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Takes a string resource id holding the glyph for the second button's icon font, and sets it
     * as that view's text.
     */
    public void setRightIcon(int source) {
        secondIcon.setText(source);
    }

    public TeleConfVideoControlLayout(Context context) {
        this(context, null);
    }

    public TeleConfVideoControlLayout(Context context, AttributeSet atts) {
        this(context, atts, 0);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(ResourceIds4.LayoutRes.teleconf_video_control_btns, this);

        leftButton = this.findViewById(ResourceIds4.IdRes.video_control_btn_left);
        leftIconBackground = this.findViewById(ResourceIds4.IdRes.video_control_btn_left_icon_bg);
        leftIcon = (IconFontTextView) this.findViewById(ResourceIds4.IdRes.video_control_btn_left_icon);
        leftName = (TextView) this.findViewById(ResourceIds4.IdRes.video_control_btn_left_name);

        middleButton = this.findViewById(ResourceIds4.IdRes.video_control_btn_middle);
        middleIconBackground = this.findViewById(ResourceIds4.IdRes.video_control_btn_middle_icon_bg);
        middleIcon = (IconFontTextView) this.findViewById(ResourceIds4.IdRes.video_control_btn_middle_icon);
        middleName = (TextView) this.findViewById(ResourceIds4.IdRes.video_control_btn_middle_name);

        secondButton = this.findViewById(ResourceIds4.IdRes.video_control_btn_sec);
        secondIconBackground = this.findViewById(ResourceIds4.IdRes.video_control_btn_sec_icon_bg);
        secondIcon = (IconFontTextView) this.findViewById(ResourceIds4.IdRes.video_control_btn_sec_icon);
        projectionIconBackground = this.findViewById(ResourceIds4.IdRes.video_control_btn_projection_icon_bg);
        addIconBackground = this.findViewById(ResourceIds4.IdRes.video_control_btn_add_icon_bg);
        modeGuide = findViewById(ResourceIds4.IdRes.mode_guide);

    }


    /**
     * Stores the flag and redraws at once in the enabled style, whatever control type is currently
     * shown.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
        updateMuteView(muted, true);
    }

    /**
     * There are three looks. Enabled and muted gives the filled white circle, a content-colored
     * glyph and the close_slience description. Enabled and unmuted gives the stroked circle with a
     * white glyph. Disabled gives the stroked circle with glyph and label in the pressed color.
     * The glyph is the same in every case, so only colors, background and description tell the
     * states apart.
     */
    private void updateMuteView(boolean muted, boolean isEnabled) {
        if (leftIcon == null || leftIconBackground == null) {
            return;
        }
        if (isEnabled) {
            leftName.setTextColor(getResources().getColor(ResourceIds4.ColorRes.ui_common_white_icon_bg_color));
            if (muted) {
                leftIconBackground.setBackgroundResource(ResourceIds4.DrawableRes.conf_status_bg_circle_64_white_shape);
                leftIcon.setTextColor(getResources().getColor(ResourceIds4.ColorRes.ui_common_content_fg_color));
                leftIcon.setContentDescription(getContext().getString(ResourceIds4.StringRes.conf_txt_voip_close_slience));
            } else {
                leftIconBackground.setBackgroundResource(ResourceIds4.DrawableRes.conf_stroke_circle_64_shape);
                leftIcon.setTextColor(getResources().getColor(ResourceIds4.ColorRes.ui_common_white_icon_bg_color));
                leftIcon.setContentDescription(getContext().getString(ResourceIds4.StringRes.conf_txt_voip_open_slience));
            }
        } else {
            leftIconBackground.setBackgroundResource(ResourceIds4.DrawableRes.conf_stroke_circle_64_shape);
            leftIcon.setTextColor(getResources().getColor(ResourceIds4.ColorRes.ui_common_white_icon_pressed_bg_color));
            leftName.setTextColor(getResources().getColor(ResourceIds4.ColorRes.ui_common_white_icon_pressed_bg_color));
            leftIcon.setContentDescription(getContext().getString(ResourceIds4.StringRes.conf_txt_voip_slience));

        }
        leftIcon.setText(ResourceIds4.StringRes.icon_muteoff_fill);

    }

    /**
     * Rebuilds the bar for one phase. Talking enables the mute and second buttons and shows
     * hang-up in the middle. Calling and joining disable mute; calling shows the middle button at
     * once labelled cancel, while joining fades it in labelled hang-up.
     */
    public void setControlType(ControlType type) {
        switch (type) {
            case TYPE_TALKING: {
                leftButton.setVisibility(View.VISIBLE);
                leftIconBackground.setEnabled(true);
                leftIcon.setEnabled(true);
                updateMuteView(muted, true);
                leftName.setVisibility(View.VISIBLE);
                leftName.setText(getContext().getString(ResourceIds4.StringRes.conf_txt_voip_slience));

                secondButton.setVisibility(View.VISIBLE);
                secondIconBackground.setEnabled(true);
                secondIcon.setEnabled(true);

                // The fade runs only when the middle button is not already visible, so repeated
                // calls in the same phase do not restart the animation.
                if (middleButton.getVisibility() != View.VISIBLE) {
                    fadeInMiddleButton();
                }
                middleName.setVisibility(View.VISIBLE);
                middleName.setText(getContext().getString(ResourceIds4.StringRes.conf_txt_voip_hangup));
                // Copies the label into the icon's content description so accessibility services
                // read the same word as the visible text.
                middleIcon.setContentDescription(middleName.getText());
            }
            break;
            case TYPE_CALLING:
            case TYPE_JOINING: {
                leftButton.setVisibility(View.VISIBLE);
                leftIconBackground.setEnabled(false);
                leftIcon.setEnabled(false);
                // Draws the disabled look with muted=false but leaves the muted field untouched.
                updateMuteView(false, false);
                leftName.setVisibility(View.VISIBLE);
                leftName.setText(getContext().getString(ResourceIds4.StringRes.conf_txt_voip_slience));


                // Only visibility is set here; the second button's enabled state stays whatever
                // the last talking layout or the layout XML left.
                secondButton.setVisibility(View.VISIBLE);

                if (type == ControlType.TYPE_CALLING) {
                    middleButton.setVisibility(View.VISIBLE);
                    middleName.setVisibility(View.VISIBLE);
                    middleName.setText(getContext().getString(ResourceIds4.StringRes.cancel));
                } else { //TYPE_JOINING
                    if (middleButton.getVisibility() != View.VISIBLE) {
                        fadeInMiddleButton();
                    }
                    middleName.setVisibility(View.VISIBLE);
                    middleName.setText(getContext().getString(ResourceIds4.StringRes.conf_txt_voip_hangup));
                }
                middleIcon.setContentDescription(middleName.getText());
            }

            break;
            default:
                break;
        }

    }

    /**
     * Shows the middle button and plays the alpha-in animation loaded with the stored context.
     * Alpha is zeroed before starting so nothing is drawn at full opacity between becoming visible
     * and the first animated frame. The listener restores it to 1 on start, after which the
     * animation's own alpha governs what is drawn.
     */
    private void fadeInMiddleButton() {
        Animation anim = AnimationUtils.loadAnimation(context, ResourceIds4.AnimRes.conf_redpacktes_alpha_in);
        middleButton.setVisibility(View.VISIBLE);
        middleButton.setAlpha(0F);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                middleButton.setAlpha(1F);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        middleButton.startAnimation(anim);
    }

    /**
     * The listener goes on the icon background, not the outer leftButton, so the circle is the tap
     * target; setting a new listener replaces the previous one.
     */
    public void setLeftOnClickListener(OnClickListener l) {
        leftIconBackground.setOnClickListener(l);
    }

    public void setMiddleClickListener(OnClickListener l) {
        middleIconBackground.setOnClickListener(l);
    }

    public void setSecondClickListener(OnClickListener l) {
        secondIconBackground.setOnClickListener(l);
    }

    public void setProjectionClickListener(OnClickListener l) {
        projectionIconBackground.setOnClickListener(l);
    }

    public void setAddMemberClickListener(OnClickListener l) {
        addIconBackground.setOnClickListener(l);
    }

    public void setModeGuideClickListener(OnClickListener l) {
        modeGuide.setOnClickListener(l);
    }

    public View getModeGuide() {
        return modeGuide;
    }


}
