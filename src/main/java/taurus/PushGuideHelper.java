/*
 * Builds notification help text for the current device. showPushGuide fills the push guide
 * template with the device brand, OS release and flavor name, then shows it through
 * NotificationService. getHelpTip fills its own template with the brand name that getBrandName
 * picks.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.alibaba.dinggov.util.DeviceUtil;

public class PushGuideHelper {

    /**
     * Resolved once, when the class is initialized, so later changes to the resources' locale do
     * not reach this string.
     */
    public static final String PUSH_GUIDE_MESSAGE = StringResolver.getString(TaurusResources.string.push_message_guide);

    public static void showPushGuide(final Activity activity) {
        NotificationService notificationService = ServiceLocator.get(NotificationService.class);
        if (notificationService != null) {

            // The template is filled in order with brand, release and flavor name; nothing is
            // shown when NotificationService is absent.
            notificationService.show(activity, String.format(PUSH_GUIDE_MESSAGE, Build.BRAND,
                    com.alibaba.wireless.security.aopsdk.replace.android.os.Build.VERSION.getRELEASE(),
                    StringResolver.getString(TaurusResources.string.flavor_name)));
        }
    }

    public static String getHelpTip(Context context) {
        String brandName = getBrandName(context);
        return String.format(context.getString(TaurusResources.string.notification_item_help_tip), brandName);
    }

    public static String getBrandName(Context context) {
        // The checks run in this order and the first match wins. An unlisted brand returns an
        // empty string, so the help tip then contains nothing in the brand's place.
        if (DeviceUtil.isHuawei()) {
            return context.getResources().getString(TaurusResources.string.notification_brand_huawei);
        } else if (BrandUtils.isHonor()) {
            return context.getResources().getString(TaurusResources.string.notification_brand_honor);
        } else if (BrandUtils.isOppo()) {
            return context.getResources().getString(TaurusResources.string.notification_brand_oppo);
        } else if (BrandUtils.isVivo()) {
            return context.getResources().getString(TaurusResources.string.notification_brand_vivo);
        } else if (BrandUtils.isXiaomi()) {
            return context.getResources().getString(TaurusResources.string.notification_brand_xiaomi);
        } else if (BrandUtils.isSamsung()) {
            return context.getResources().getString(TaurusResources.string.notification_brand_samsung);
        } else if (BrandUtils.isOnePlus()) {
            return context.getResources().getString(TaurusResources.string.notification_brand_oneplus);
        }

        return "";
    }
}
