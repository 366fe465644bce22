/*
 * Listener that receives each ScreenShareState change through onStateChanged.
 */
package taurus;

import com.alibaba.dingtalk.telebase.api.ScreenShareState;

public interface ScreenShareListener {
    void onStateChanged(ScreenShareState state);
}
