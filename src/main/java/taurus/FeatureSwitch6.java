/*
 * Feature switches of the ding pages, read from the app's configuration ("app_config" namespace of
 * ConfigService); a switch is off unless the configuration turns it on. isCommentListEnabled: the
 * ding list has the comment notices tab (read through FeatureSwitch7). openDetail opens a ding's page
 * (with its read status) in the web container.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.taurus.ding.model.dinglist.DingListItemVO;

public final class FeatureSwitch6 {

    private FeatureSwitch6() {
    }

    public static boolean isCommentListEnabled() {
        return FeatureSwitch7.isEnabled("ding_comment_list_enabled");
    }

    public static void openDetail(Context context, DingListItemVO item) {
        DingUtils2.openDingDetail(context instanceof Activity ? (Activity) context : null, item.dingId);
    }
}
