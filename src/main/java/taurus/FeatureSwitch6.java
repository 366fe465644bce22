/*
 * Feature switches of the ding pages, read from the app's configuration ("app_config" namespace of
 * ConfigService); a switch is off unless the configuration turns it on. isCommentListEnabled: the
 * ding list has the comment notices tab. openDetail opens a ding's page (with its read status) in
 * the web container.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.ding.model.dinglist.DingListItemVO;

public final class FeatureSwitch6 {

    private static final String NAMESPACE = "app_config";

    private FeatureSwitch6() {
    }

    public static boolean isCommentListEnabled() {
        return isEnabled("ding_comment_list_enabled");
    }

    public static void openDetail(Context context, DingListItemVO item) {
        DingUtils2.openDingDetail(context instanceof Activity ? (Activity) context : null, item.dingId);
    }

    private static boolean isEnabled(String key) {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        return configService != null && configService.getBooleanForKey(NAMESPACE, key, false);
    }
}
