/*
 * Decides whether chat recording and notification sound are allowed, turning each off while a
 * video conference is ongoing. Recording checks also return a localized reason, or an empty string
 * when allowed. State is queried afresh on every call.
 */
package taurus;

import com.alibaba.dingtalk.telebase.TelConfInterface;

public class ConfFeatureChecker {

    public StatusResult checkAudioRecordAvailable() {
        boolean enable = !TelConfInterface.getInterfaceImpl().isVideoConfOnGoing();
        return new StatusResult(enable, enable ? "" : StringResolver.getString(TeleConfResources.string.dt_lv_live_voip_ongoing));
    }

    public StatusResult checkVideoRecordAvailable() {
        boolean enable = !TelConfInterface.getInterfaceImpl().isVideoConfOnGoing();
        return new StatusResult(enable, enable ? "" : StringResolver.getString(TeleConfResources.string.dt_lv_live_voip_ongoing));
    }

    public boolean isNoVideoConfOngoing() {
        return !TelConfInterface.getInterfaceImpl().isVideoConfOnGoing();
    }

}
