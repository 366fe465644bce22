/*
 * Handles the result of a conversation picker opened for a money request. doLogic reads the chosen
 * conversation id. With no id, it broadcasts only the callback id and closes the activity;
 * otherwise it asks the IM ConversationService for that conversation through a callback. On
 * success, the conversation's id, title and member count travel in the broadcast, unless group
 * bills are forbidden there. In that case a tip dialog is shown instead. Lookup failures fall back
 * to the broadcast without a conversation.
 */
package com.alibaba.lightapp.runtime.money;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import taurus.AppContextHolder;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.StringUtils2;

public class ConversationResultHandler implements ActivityLogicInjecter {

    private static final long serialVersionUID = 2076879302053502659L;

    private int mMaxUsers;
    private String mCallbackId;

    public ConversationResultHandler(int maxUsers, String callbackId) {
        mMaxUsers = maxUsers;
        mCallbackId = callbackId;
    }

    @Override
    public void doLogic(Activity activity, Object[] args) {
        String result = null;
        // The result arrives as a Bundle holding conversation_id; any other argument shape is
        // treated as no selection.
        if (activity != null && args != null && args.length >= 1 && args[0] instanceof Bundle) {
            Bundle resultBundle = (Bundle) args[0];
            result = resultBundle.getString("conversation_id");
        }
        // The intent is created up front so the empty, failure and success paths all broadcast the
        // same action and callback id; only the success path adds extra_conversation.
        Intent intent = new Intent("action_request_money_pick_result_conversation")
                .putExtra("extra_callback_id", mCallbackId);
        if (TextUtils.isEmpty(result)) {
            // 返回的数据为空，则直接传回空数据到 js
            notifyResult(activity, intent);
            return;
        }

        getConversation(activity, intent, result);
    }

    private void getConversation(final Activity activity, final Intent intent, final String conversationId) {
        Callback<Conversation> callback = new Callback<Conversation>() {
            @Override
            public void onException(String code, String reason) {
                // 异常时记录 trace
                RuntimeTrace.trace("lightapp", null,
                        StringUtils2.concat(new String[]{"RequestMoney getConversation failed, code=", code, ", reason=", reason}));

                // 这里做兼容处理，异常时候降级为原来的逻辑
                notifyResult(activity, intent);
            }

            @Override
            public void onSuccess(Conversation data) {
                if (data != null) {
                    // On this path no broadcast is sent and the activity is not finished; the
                    // dialog appears only if the activity is still valid.
                    boolean isBillForbidden = IMInterface.getInterfaceImpl().isGroupBillForbidden(data);
                    if (isBillForbidden) {
                        if (ActivityUtils.isActivityValid(activity)) {
                            String message = IMInterface.getInterfaceImpl().getGroupBillForbiddenTip(data);
                            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
                            builder.setMessage(message);
                            builder.setPositiveButton(R.string.dt_common_i_know, null);
                            builder.show();
                        }
                    } else {
                        RequestMoneyConversation result = new RequestMoneyConversation();
                        result.cId = data.conversationId();
                        result.cName = data.title();
                        result.memberCount = data.totalMembers();

                        intent.putExtra("extra_conversation", result);
                        notifyResult(activity, intent);
                    }
                } else {
                    notifyResult(activity, intent);
                }
            }

            @Override
            public void onProgress(Conversation data, int progress) {}
        };

        // 处理回调的Activity状态
        if (ActivityUtils.isActivityValid(activity)) {
            callback = Tracker2.wrap(callback, Callback.class, activity);
        }
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        // The broadcast and the finish happen inside the callback methods, not in doLogic itself.
        service.getConversation(callback, conversationId);
    }

    /**
     * Shared by every reporting path: it sends the intent through LocalBroadcastManager on the
     * application context, then finishes the activity only if it is non-null and valid.
     */
    private void notifyResult(Activity activity, Intent intent) {
        Application context = AppContextHolder.getInstance().getApplication();
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        if (activity != null && ActivityUtils.isActivityValid(activity)) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
    }
}
