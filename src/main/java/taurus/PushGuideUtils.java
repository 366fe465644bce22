/*
 * Builds push-notification help text for the current device. showPushGuide fills the guide
 * template with the device brand, Android release and flavor name and loads it into a page through
 * TaurusWebContainer. getHelpTip fills a help string with a vendor name chosen by getBrandName.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class PushGuideUtils {

    /**
     * Resolved once, when the class is first loaded, and reused; showPushGuide fills it with the
     * arguments brand, release and flavor name, in that order.
     */
    public static final String pushGuideMessage =
            ConfigResolver.resolve(R.string.push_message_guide);

    public static void showPushGuide(Activity activity) {

        final TaurusWebContainer service = ServiceLocator2.get(TaurusWebContainer.class);
        // Without a registered TaurusWebContainer, nothing is shown.
        if (service != null) {
            String html = String.format(pushGuideMessage,
                                        Build.BRAND,
                                        Build.VERSION.RELEASE,
                                        ConfigResolver.resolve(R.string.flavor_name));
            service.replacePage(activity, html);
        }
    }

    public static String getHelpTip(Context context) {
        String result = context.getString(R.string.notification_item_help_tip);
        return String.format(result, getBrandName(context));
    }

    /**
     * The checks run in this order and the first that holds wins, so Honor is tested before
     * Huawei. Any other device gets "", which getHelpTip then puts into the tip.
     */
    public static String getBrandName(Context context) {
        if (AppConfig.isHonor()) {
            return context.getResources().getString(R.string.notification_brand_honor);
        } else if (AppConfig.isHuawei()) {
            return context.getResources().getString(R.string.notification_brand_huawei);
        } else if (AppConfig.isOppo()) {
            return context.getResources().getString(R.string.notification_brand_oppo);
        } else if (AppConfig.isVivo()) {
            return context.getResources().getString(R.string.notification_brand_vivo);
        } else if (AppConfig.isXiaomi()) {
            return context.getResources().getString(R.string.notification_brand_xiaomi);
        } else if (AppConfig.isSamsung()) {
            return context.getResources().getString(R.string.notification_brand_samsung);
        } else if (AppConfig.isOnePlus()) {
            return context.getResources().getString(R.string.notification_brand_oneplus);
        }
        return "";
    }
}
