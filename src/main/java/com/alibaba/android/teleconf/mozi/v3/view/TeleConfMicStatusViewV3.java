/*
 * Shows one member's microphone state, either as an icon-font glyph with an optional slash or, for
 * a speaking member, as a looping Lottie animation. init reads colours and the slash option from
 * attributes and adds the slash glyph view. It then adds a themed Lottie view, unless the current
 * session's toggleRecording(false) returns true. updateMicStatus chooses which child is visible
 * and sets the glyph, slash and colour; onAttachedToWindow sizes the glyph from the layout height.
 */
package com.alibaba.android.teleconf.mozi.v3.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.view.SlashIconFontView;

import taurus.ConfEngine;
import taurus.Dimens;
import taurus.StringResolver;
import taurus.StringResources;
import taurus.TeleThemeProvider;

/**
 * 参会人-麦克风状态
 */
public class TeleConfMicStatusViewV3 extends FrameLayout {

    private LottieAnimationView lottieView;
    private SlashIconFontView slashIcon;

    /**
     * Colours for the idle open and closed glyphs; a speaking member shown without animation
     * always uses green instead.
     */
    private int micOnTextColor;
    private int micOffTextColor;

    // 是否统一使用斜线：Icon
    private boolean useSlashIcon;

    public TeleConfMicStatusViewV3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TeleConfMicStatusViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TeleConfMicStatusViewV3(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // 默认颜色
        int colorMicOn = StringResolver.getColor(StringResources.color.ui_common_white1_color);
        int colorMicOff = StringResolver.getColor(StringResources.color.ui_common_white2_color);

        if (attrs != null) {
            // 从属性值中获取颜色配置
            TypedArray styleAttrs = context.obtainStyledAttributes(attrs, StringResources.styleable.TeleConfMicStatusViewV3);
            // The view's own styleable colour, or the white default, is the fallback passed to the
            // theme lookup, which may return a theme colour instead.
            micOnTextColor = TeleThemeProvider.getThemeColorFromAttrs(
                context, attrs, StringResources.styleable.TeleTheme_tele_ui_micOnTextColor,
                styleAttrs.getColor(StringResources.styleable.TeleConfMicStatusViewV3_micOnTextColor, colorMicOn)
            );
            micOffTextColor = TeleThemeProvider.getThemeColorFromAttrs(
                context, attrs, StringResources.styleable.TeleTheme_tele_ui_micOffTextColor,
                styleAttrs.getColor(StringResources.styleable.TeleConfMicStatusViewV3_micOffTextColor, colorMicOff)
            );
            // Read from XML only when attrs exist, with a default of false; setUseSlashIcon can
            // override it later.
            useSlashIcon = styleAttrs.getBoolean(StringResources.styleable.TeleConfMicStatusViewV3_useSlashIcon, false);

            styleAttrs.recycle();
        }
        else {
            micOnTextColor = colorMicOn;
            micOffTextColor = colorMicOff;
        }

        slashIcon = new SlashIconFontView(getContext());
        slashIcon.setSlashLengthDiff(Dimens.SLASH_LENGTH_DIFF);
        addView(slashIcon);

        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        // When a current session exists and toggleRecording(false) returns true, init stops here
        // and lottieView stays null. Every later use checks for that, and the speaking case then
        // falls back to the green glyph.
        if (session != null && session.toggleRecording(false)) {
            return;
        }

        lottieView = new LottieAnimationView(getContext());
        addView(lottieView);
        // With theming on, a light or dark animation JSON is loaded from assets; otherwise the
        // speaking animation loads together with its image folder.
        if (TeleThemeProvider.isEnabled()) {
            lottieView.setAnimation(TeleThemeProvider.isLightModeByData(getContext()) ? "mic_animation_light.json" : "mic_animation_dark.json");
        }
        else {
            lottieView.setImageAssetsFolder("dt_conf_speaking");
            lottieView.setAnimation("dt_conf_speaking/animation.json");
        }
        // Loops without end until the idle branch of updateMicStatus cancels it.
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
    }

    /**
     * 设置使用斜线icon
     *
     * @param bool 是否使用斜线icon
     */
    public void setUseSlashIcon(boolean bool) {
        useSlashIcon = bool;
    }

    /**
     * 设置参会人员的说话状态，一次性设置三种状态[mic_muted, mic_speaking, mic_unmute]
     *
     * @param member 参会人员
     * @param useMicOff 讲话时是否播放讲话动画
     */
    public void updateMicStatus(final ConfMember member, boolean useMicOff) {
        if (member == null) {
            return;
        }

        // Three outcomes. Speaking, with useMicOff, a Lottie view and API 16 or later, plays the
        // animation. Speaking otherwise shows a green glyph with no slash. Not speaking shows the
        // idle glyph in the on or off colour.
        if (member.isMicOpen() && member.isSpeaking()) {

            if (useMicOff && lottieView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                lottieView.setVisibility(View.VISIBLE);
                slashIcon.setVisibility(View.GONE);

                // 正在播放的动画不再播放
                if (!lottieView.isAnimating()) {
                    lottieView.playAnimation();
                }
            }
            else {
                // 讲话状态的麦克风icon；
                if (lottieView != null) {
                    lottieView.setVisibility(View.GONE);
                }
                slashIcon.setVisibility(View.VISIBLE);

                // This branch runs only when isMicOpen is true, so icon_mute_fill is the glyph set
                // here.
                slashIcon.setText(member.isMicOpen() ? StringResources.string.icon_mute_fill : StringResources.string.icon_muteoff_fill);
                slashIcon.hide();// 不带斜线效果
                slashIcon.setTextColor(StringResolver.getColor(StringResources.color.ui_common_green1_color));
            }
        }
        else {
            // 非讲话状态的麦克风icon；
            if (lottieView != null) {
                lottieView.setVisibility(View.GONE);
                // Cancelled only while running, so repeated idle updates cost nothing.
                if (lottieView.isAnimating()) {
                    lottieView.cancelAnimation();
                }
            }

            slashIcon.setVisibility(View.VISIBLE);
            // With useSlashIcon, open and closed share one glyph family and differ only by hiding
            // or showing the slash; without it, two separate glyphs are used and the slash state
            // is left as it was.
            if (member.isMicOpen()) {
                if (useSlashIcon) {
                    slashIcon.setText(StringResources.string.TL_mic__24);
                    slashIcon.hide();
                } else {
                    slashIcon.setText(StringResources.string.icon_unmute_line);
                }
                slashIcon.setTextColor(micOnTextColor);
            }
            else {
                if (useSlashIcon) {
                    slashIcon.setText(StringResources.string.TL_mic2__off_24);
                    slashIcon.show();
                } else {
                    slashIcon.setText(StringResources.string.icon_mute_line);
                }
                slashIcon.setTextColor(micOffTextColor);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Text size equals the layout height minus vertical padding, e.g. height 48 px with 6 px
        // padding on each side gives 36 px.
        slashIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getLayoutParams().height - getPaddingTop() - getPaddingBottom());
    }
}
