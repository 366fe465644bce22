/*
 * The sound wave shown while the AI assistant listens (layout_voice_input): the app's wave animation
 * (WaveView), which resetWave stops and clears.
 */
package com.alibaba.taurus.ai.agent.kit.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkbase.widgets.views.wave.WaveView;

public class TaurusWaveView extends WaveView {

    public TaurusWaveView(Context context) {
        super(context);
    }

    public TaurusWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetWave() {
        stop();
    }
}
