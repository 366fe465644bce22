/*
 * Static helpers that pass widget hiding, no-entry-id and widget-flag requests to the AdsInterface
 * implementation, which is fetched again on each call.
 */
package taurus;

import com.alibaba.android.dingtalk.ads.base.AdsInterface;

public class AdsWidgetUtils {
    private static AdsInterface getAdsInterface() {
        return AdsInterface.getInterfaceImpl();
    }

    public static void setWidgetHidden(final String mobileUrl, final boolean bHidden) {
        getAdsInterface().setWidgetHiden(mobileUrl, bHidden);
    }
    public static void addNoEntryId(String uuid, boolean forceUpdate) {
        getAdsInterface().addNoEntryId(uuid, forceUpdate);
    }

    public static void setFlag(String key, boolean flag) {
        getAdsInterface().setWidgetFlag(key, flag);
    }
}
