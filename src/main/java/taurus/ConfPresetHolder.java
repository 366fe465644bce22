/*
 * Mutable holder for one ConfPreset, handed to SessionObserver.onPresetChanged.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfPreset;

public class ConfPresetHolder {

    private ConfPreset preset;

    public ConfPreset getPreset() {
        return preset;
    }

    public void setPreset(ConfPreset preset) {
        this.preset = preset;
    }
}
