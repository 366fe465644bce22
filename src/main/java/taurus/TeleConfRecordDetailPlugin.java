/*
 * Opens the detail screen for a conference call record passed as the payload of configure. A
 * record with callType 3 or 5 first tries a mini app when the feature flag is on. Every other
 * record, and a refused mini-app jump, goes to the navigator instead. The navigator opens a detail
 * page whose Intent is filled with the record list by an IntentRewriter. Nothing is kept between
 * calls; each configure works only from its Args.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

@RegisterPlugin(
        cacheType = PluginCacheType.CACHE,
        value = "tele_conf_record_detail_plugin")
public class TeleConfRecordDetailPlugin implements ConfigurableTask {
    private static final String tag = "TeleConfRecordDetailPluginImpl";

    @Override
    public void configure(ConfigurableTask.Args args) {
        // Returns silently without an Activity, because both navigation paths start from one.
        if (args == null || args.activity == null) {
            return;
        }

        // A null result here, whether from a null payload or one of another type, stops the method
        // with no navigation.
        final ConfRecordItem item = CastUtils.castOrNull(args.payload, ConfRecordItem.class);
        if (item == null) {
            return;
        }

        // 尝试小程序打开会议详情页
        if (tryOpenMiniApp(args.activity, item)) {
            // The mini app has taken over, so the list page below must not open as well.
            return;
        }

        Logger3.log("tele_conf", tag, "Goto detail , key " + item.recordKey);
        // Only args.items reaches the page, so a null or empty list stops navigation even though
        // the payload record exists.
        final List<ConfRecordItem> items = args.items;
        if (items == null || items.isEmpty()) {
            return;
        }
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator
                .from(args.activity)
                .to(
                        "https://qr.app.example/conf_records_detail.html",
                        new IntentRewriter() {
                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                // friend_new_request_ids comes from the first list item, not the
                                // payload: for callType 4 it is args.timeMillis as text
                                // (timeMillis 12345 gives "12345"), otherwise the item's
                                // targetUids.
                                ConfRecordItem firstItem = items.get(0);
                                if (firstItem != null) {
                                    String targetUids = firstItem.targetUids;
                                    intent.putExtra(
                                            "friend_new_request_ids",
                                            4 == firstItem.callType
                                                    ? String.valueOf(args.timeMillis)
                                                    : targetUids);
                                }
                                intent.putExtra("conversation_id", args.name);
                                // The raw ArrayList cast throws ClassCastException unless
                                // args.items is an ArrayList at run time. The Parcelable cast
                                // below has the same rule and is skipped when bizNumInfo is null.
                                intent.putParcelableArrayListExtra("conf_records_item_list", (ArrayList)items);
                                if (null != args.bizNumInfo) {
                                    intent.putExtra("conf_call_biz_call_info", (Parcelable)args.bizNumInfo);
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                return intent;
                            }
                        });
    }

    /**
     * 尝试通过小程序打开会议详情页
     */
    private boolean tryOpenMiniApp(Activity activity, ConfRecordItem item) {
        // Only callType 3 and 5 may use the mini app, and the feature flag must also be on, before
        // anything is logged or opened.
        if (item.callType != 3 && item.callType != 5) {
            return false;
        }
        boolean shouldBoot = ConferenceFeatureFlags.isJumpConfDetailViaMiniAppV2();
        if (!shouldBoot) {
            return false;
        }

        Bundle options = new Bundle();
        // The placeholders are filled by plain text replacement inside an already percent-encoded
        // page query, so the session id goes in unencoded. A null callSessionId makes
        // String.replace throw NullPointerException. For callType 5, $type$ becomes 5.
        String uri = "app://client.example/action/open_mini_app?miniAppId=YOUR_MINI_APP_ID&source=android&page=pages%2Fhome%2Fhome%3FsessionId%3D$sessionId$%26type%3D$type$"
                .replace("$sessionId$", item.callSessionId)
                .replace("$type$", String.valueOf(item.callType));
        Logger3.log("mozi_conf", tag, "goto conf detail via miniapp: " + uri);
        MainModuleUtils.navigateFromUrlInternally2(activity, Uri.parse(uri), options);
        // true tells configure the detail is handled, so the navigator path must be skipped.
        return true;
    }
}
