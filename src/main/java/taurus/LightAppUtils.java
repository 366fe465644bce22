/*
 * Forwards web view, mini app and channel calls to LightAppRuntimeReverseInterface, looked up on
 * every call. There is no null check, so a missing implementation throws NullPointerException at
 * the call. The mini app instance, the unique channel and the displayed URL are returned exactly
 * as the implementation gives them.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppInstance;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel;

public class LightAppUtils {
    private static LightAppRuntimeReverseInterface getLightAppInterface() {
        return LightAppRuntimeReverseInterface.getInterfaceImpl();
    }

    public static void navToCommonWebView2(Context ctx, Bundle bundle) {
        getLightAppInterface().navToCommonWebView(ctx,bundle);
    }
    // 获取小程序实例
    public static IMiniAppInstance getMiniAppInstance2(Context context, Bundle extras) {
        return getLightAppInterface().getMiniAppInstance(context,extras);
    }

    public static IUniqueChannel getUniqueChannel2(String channelId) {
        // The channel is looked up by the channelId string; what comes back for an unknown id is
        // up to the implementation.
        return getLightAppInterface().getUniqueChannel(channelId);
    }
    // 获取当前展示的 h5 url
    public static String getDisplayingH5Url2() {
        return getLightAppInterface().getDisplayingH5Url();
    }


    public static void openMiniApp2(final Context context, final String  orgId, final String launchUid,final String openParams) {
        // orgId and launchUid are Strings here, unlike the long ids used elsewhere in this
        // package, and openParams is passed through as a single string.
        getLightAppInterface().openMiniApp(context,orgId,launchUid,openParams);
    }
}
