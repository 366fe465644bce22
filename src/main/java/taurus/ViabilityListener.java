/*
 * ANR monitor: told whether each detector could be set up, with an error code when it could not.
 */
package taurus;

import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityResult;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;

public interface ViabilityListener {
    void notifyViability(ViabilityType type, ViabilityResult result, int errorCode);
}
