/*
 * Tracks the user's stored font scale and turns it into a pixel size and a level for mini-app
 * pages. The constructor records the current scale as a baseline. Each resume() rereads the stored
 * scale; when it differs from the baseline by more than 0.1, it moves the baseline and notifies
 * the listener with the pixel size and level. The static helpers read the same preference, so
 * addFontParam can put the size and level into launch parameters without an instance.
 */
package com.alibaba.lightapp.runtime.miniapp;

import android.content.Context;
import android.os.Bundle;

import taurus.ContextProvider;
import taurus.PreferenceUtils;

/**
 * 应用启动或者前后台切换的时候，提供字体大小的状态比较
 *
 */
public class FontSizeHelper {
    /**
     * 默认文本大小 DP值(16px)
     */
    public static final float DEFAULT_FONT_DP = 16.0f;

    /**
     * 默认参考缩放比例
     */
    public static final float DEFAULT_FONT_SCALE = 1.0f;

    /**
     * 文本大小设置JSAPI的命名域
     */
    public static final String FONT_SIZE_SETTING = "fontSizeSetting";
    public static final String FONT_SIZE_SETTING_FITABLE = "fontSizeSettingFitable";

    /**
     * 文本大小等级的命名域
     */
    public static final String FONT_SIZE_SETTING_LEVEL = "fontSizeSettingLevel";

    /**
     * 文本大小改变JSAPI事件名
     */
    public static final String FONT_SIZE_CHANGE_EVENT = "fontSizeSettingChange";

    /**
     * 文本默认缩放配置方案下的6档缩放比例
     * 分别是：-1/0/1/2/3/4档的缩放倍速
     */
    private static final float[] FONT_SCALE_VALUES = new float[] {
        0.8f, DEFAULT_FONT_SCALE, 1.2f, 1.4f, 1.6f, 1.8f };

    /**
     * 字体变化监听器
     */
    private IFontChangeListener mIFontChangeListener;

    /**
     * 上一个字体缩放比例
     */
    private float mOldFontSize = DEFAULT_FONT_SCALE;

    /**
     * 用于比较缩放值的步长
     */
    private final float FONT_SIZE_GAP = 0.1f;

    /**
     * 构造方法
     */
    public FontSizeHelper(IFontChangeListener iFontChangeListener) {
        this.mIFontChangeListener = iFontChangeListener;
        // Seeding the baseline here means the first resume() only fires if the scale changed after
        // construction.
        init();
    }

    /**
     * 初始化私有变量
     */
    public void init() {
        mOldFontSize = getCurrentFontSize();
    }

    /**
     * 在Activity.onResume的时候比较
     */
    public void resume() {
        float newFonSize = getCurrentFontSize();
        // The gap is half the 0.2 spacing between preset scales, so any move between presets
        // passes it. For example, a baseline of 1.0 and a stored 1.2 differ by 0.2 and fire
        // fontChanged(16 × 1.2 = 19.2, level 1).
        if (Math.abs(newFonSize - mOldFontSize) > FONT_SIZE_GAP) {
            if (null != mIFontChangeListener) {
                // The baseline only advances while a listener is set, so after destroy() later
                // changes are no longer recorded.
                mOldFontSize = newFonSize;
                mIFontChangeListener.fontChanged(DEFAULT_FONT_DP * newFonSize, getFontLevel(newFonSize));
            }
        }
    }

    /**
     * 销毁FontSize管理的所有数据
     */
    public void destroy() {
        mIFontChangeListener = null; // 解除监听器，避免内存泄漏
    }

    /**
     * 获取当前的文本缩放大小
     */
    public static float getCurrentFontSize() {
        Context context = ContextProvider.getInstance().getContext();
        // Falls back to the 1.0 scale when the "pref_font_scale" entry is absent.
        return PreferenceUtils.getFloat(context, "pref_font_scale", DEFAULT_FONT_SCALE);
    }

    /**
     * 获取当前的文本缩放大小的PX值
     */
    public static float getCurrentFontSizePx() {
        return getCurrentFontSize() * DEFAULT_FONT_DP;
    }

    /**
     * 根据缩放比例来获取对应的等级
     */
    public static int getFontLevel(Float fontSize) {
        for (int i=0; i<FONT_SCALE_VALUES.length; i++) {
            // This is exact float equality after unboxing, so the stored scale must equal a preset
            // exactly. For example, 1.4f sits at index 3 and yields level 2, and 0.8f yields level
            // -1.
            if (FONT_SCALE_VALUES[i] == fontSize) {
                return i - 1;
            }
        }
        // Any scale that matches no preset, such as 1.3, is reported as level 1.
        return 1;
    }

    /**
     * 添加文本缩放API参数到Bundle中，避免业务方多次处理
     */
    public static void addFontParam(Bundle createParams) {
        if (null != createParams) {
            float fontSize = getCurrentFontSize();
            // The size key gets pixels (scale × 16), not the raw scale, alongside the level.
            createParams.putFloat(FONT_SIZE_SETTING, getCurrentFontSizePx());
            createParams.putInt(FONT_SIZE_SETTING_LEVEL, getFontLevel(fontSize));
        }
    }

    /**
     * 字体缩放发生改变的监听器
     */
    public interface IFontChangeListener {
        /**
         * 字体缩放发生关键的实现
         *
         * @param currentFontSizeDp Dp值
         * @param fontSizeLevel 字体缩放等级
         */
        void fontChanged(float currentFontSizeDp, int fontSizeLevel);
    }
}
