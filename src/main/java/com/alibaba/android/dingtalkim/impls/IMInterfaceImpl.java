/*
 * The IM module implementation the registry builds under "module_im_impl". It keeps every default
 * of IMInterface but the forward page: each form of nav2MsgForwardPage opens
 * ModularMsgForwardActivity with the given extras (shared text, or the conversation-pick mode and
 * its seed) and intent flags. Callers that need the implementation type itself look it up by this
 * class.
 */
package com.alibaba.android.dingtalkim.impls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.dingtalkim.activities.ModularMsgForwardActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("module_im_impl")
public class IMInterfaceImpl extends IMInterface {

    @Override
    public void nav2MsgForwardPage(Context context, String targetType, Bundle data, int flags) {
        openForwardPage(context, data, flags);
    }

    @Override
    public void nav2MsgForwardPage(Context context, Bundle data, String targetType, String taskId, int flags) {
        openForwardPage(context, data, flags);
    }

    @Override
    public void nav2MsgForwardPage(Context context, Bundle data, String taskId, String targetType) {
        openForwardPage(context, data, 0);
    }

    private static void openForwardPage(Context context, Bundle data, int flags) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ModularMsgForwardActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        intent.addFlags(flags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
