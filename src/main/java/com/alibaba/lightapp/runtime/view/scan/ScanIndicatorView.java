/*
 * Lottie view that loops a bundled point animation, playing while attached to a window and pausing
 * on detach; every constructor applies the same setup.
 */
package com.alibaba.lightapp.runtime.view.scan;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

public class ScanIndicatorView extends LottieAnimationView {
    public ScanIndicatorView(Context context) {
        super(context);
        initLottieAnimConfig();
    }

    public ScanIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLottieAnimConfig();
    }

    public ScanIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLottieAnimConfig();
    }

    private void initLottieAnimConfig() {
        /* 设置lottie的配置信息 */
        setAnimation("lottie/lottie_macode_point_breathe_v2.json");
        // Loops without end, so it shows until removed; ScanCameraView removes it after one
        // second.
        setRepeatCount(LottieDrawable.INFINITE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        playAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseAnimation();
    }
}
