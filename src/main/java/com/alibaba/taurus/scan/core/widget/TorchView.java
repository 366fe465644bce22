/*
 * Torch button of the QR scan overlay: the light-app torch button (icon and tip, shown only on
 * devices with a flash). The overlay's brightness steps use it as the light-app scan overlay
 * (ScanToolView) does: turnOff (a dark frame) shows it, turnOn (a bright frame) hides it and resets
 * its look; setTorchOn shows the on or off look, and clicks go to OnTorchClickListener.onTorchViewClicked.
 */
package com.alibaba.taurus.scan.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.lightapp.runtime.view.scan.ScanTorchView;

public class TorchView extends ScanTorchView {

    public interface OnTorchClickListener {
        void onTorchViewClicked();
    }

    public TorchView(Context context) {
        this(context, null);
    }

    public TorchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetState();
    }

    public void setOnTorchClickListener(final OnTorchClickListener listener) {
        setOnTorchClickListener(listener == null ? null : (ScanTorchView.OnTorchClickListener) listener::onTorchViewClicked);
    }

    public void setTorchOn(boolean on) {
        showTorchState(on);
    }

    /** A bright frame (ToolScanTopView.turnTorchOn, torch off): the button goes, as ScanToolView hides it. */
    public void turnOn() {
        resetState();
    }

    /** A dark frame (ToolScanTopView.turnTorchOff): the button shows, as ScanToolView shows it. */
    public void turnOff() {
        showTorch();
    }
}
