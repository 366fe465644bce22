/*
 * Wraps a voice input view and a wave view, both taken from the inflated layout_voice_input
 * layout, and drives them as one unit. startVoiceInput runs both animations, and stopVoiceInput
 * halts them while keeping the voice view shown. hideVoiceInput resets both and removes the wave
 * view from layout. Both ids must exist in that layout, or the lookups return null and every later
 * call fails.
 */
package com.alibaba.taurus.ai.agent.kit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import taurus.KitResources;

/**
 * 组合了语音输入视图和波形视图的复合控件
 *
 * 支持语音输入的开始、停止和隐藏操作。
 */
public class VoiceInputViewGroup extends FrameLayout {
    // 语音输入视图
    private VoiceInputView voiceInputView;
    // 波形视图
    private TaurusWaveView waveformView;

    public VoiceInputViewGroup(Context context) {
        this(context, null);
    }

    public VoiceInputViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation happens here, so the child views can be used as soon as either constructor
        // returns.
        initViews(context);
    }

    /**
     * 初始化视图组件
     * @param context 上下文环境
     */
    private void initViews(Context context) {
        // 加载布局文件
        LayoutInflater.from(context).inflate(KitResources.layout.layout_voice_input, this);

        // 获取语音输入视图引用
        voiceInputView = findViewById(KitResources.id.voice_input_view);
        // Shown from the start, so the voice view is visible even before the first start call.
        voiceInputView.setVisibility(VISIBLE);

        // 获取波形视图引用
        waveformView = findViewById(KitResources.id.waveform_view);
    }

    /**
     * 开始语音输入动画
     */
    public void startVoiceInput() {
        // 开始语音输入视图的动画
        voiceInputView.startAnimation();
        // Visibility is set again here in case a caller changed it between calls.
        voiceInputView.setVisibility(VISIBLE);
        // 开始波形视图的动画
        waveformView.setVisibility(VISIBLE);
        waveformView.startWave();
    }

    /**
     * 停止语音输入动画，但保持语音输入视图可见
     */
    public void stopVoiceInput() {
        // 停止语音输入视图的动画
        voiceInputView.stopAnimation();
        voiceInputView.setVisibility(VISIBLE);
        waveformView.stopWave();
    }

    /**
     * 重置动画并隐藏波形视图
     */
    public void hideVoiceInput() {
        // Only the wave view is set to GONE here. startVoiceInput sets it back to VISIBLE, so
        // after a hide it stays out of layout until the next start.
        waveformView.resetWave();
        voiceInputView.resetAnimation();

        // 隐藏波形视图
        waveformView.setVisibility(GONE);
    }
}
