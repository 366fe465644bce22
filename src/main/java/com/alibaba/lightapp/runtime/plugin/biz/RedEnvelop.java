/*
 * Exposes two asynchronous page actions that open the red-packet sending screen. Each action reads
 * the request arguments and collects the non-empty receiver ids. It resolves them to user ids
 * through the contact lookup for the given corpId and hands the result to the red-packet module.
 * The normal action answers the page as soon as the lookup returns. The enterprise action can
 * instead wait for a local broadcast that carries the send result. That wait shares mCallbackId
 * and mBroadcastReceiver across calls, so at most one receiver is registered and only the latest
 * waiting request's callback id is matched.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.almeto.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.DataCallback;
import taurus.IntentExtras;

/**
 * 红包
 */

public class RedEnvelop extends Plugin {
    /**
     * Callback id of the enterprise send that is waiting for a result broadcast. Each new waiting
     * request overwrites it, and the receiver checks incoming broadcasts against it.
     */
    private String mCallbackId;

    @PluginAction(async = true)
    public ActionResponse sendNormalRedEnvelop(final ActionRequest req) {
        final String corpId = req.args.optString("corpId");
        final String cong = req.args.optString("cong");
        final String thirdPartId = req.args.optString("thirdpartId");
        final String thirdPartSource = req.args.optString("thirdpartSource");
        final String extraMsg = req.args.optString("extraMsg");

        // Receiver entries that are not objects, or whose id is missing or empty, are skipped, so
        // [{"id":"a"},{},{"id":""}] yields just ["a"].
        final List<String> idList = new ArrayList<>();
        final JSONArray jsonArray = req.args.optJSONArray("receivers");
        if (jsonArray != null) {
            int length = jsonArray.length();
            for (int i = 0; i < length; ++i) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    String id = jsonObject.optString("id");
                    if (!TextUtils.isEmpty(id)) {
                        idList.add(id);
                    }
                }
            }
        }
        final Activity activity = (Activity)getContext();
        // An empty receiver list or an empty corpId fails at once with code 2, before any lookup
        // starts.
        if (idList.size() <= 0 || TextUtils.isEmpty(corpId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param is invalid"));
        }

        ContactInterface.getInterfaceImpl().getUidListByCorpIdAndStaffId(corpId, idList, new DataCallback<List<Long>>() {
            // The page gets success as soon as the lookup returns, before the send screen opens
            // and even when no user id came back. Only the first resolved id becomes the receiver.
            @Override
            public void onDataReceived(List<Long> list) {
                if (req != null) {
                    success(req.callbackId);
                }

                if (list != null && list.size() > 0) {
                    long receiver = list.get(0);
                    RedPacketInterface.getInterfaceImpl().sendNormalRedPackets(activity,
                            receiver, cong, thirdPartId, thirdPartSource, extraMsg);
                }
            }

            // Lookup failures reach the page with the lookup's own error code and message. If
            // building that JSON throws, the page gets no callback.
            @Override
            public void onException(String s, String s1) {
                if (req != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("errorCode", s);
                        jsonObject.put("errorMessage", s1);
                        fail(jsonObject, req.callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgress(Object o, int i) {
            }
        });

        // The page's callback is answered later from the lookup callback, so no result is carried
        // here.
        return ActionResponse.furtherResponse();
    }

    /**
     * Result receiver for enterprise sends. It is non-null exactly while registered, which is what
     * stops registerReceiver from adding a second one.
     */
    private BroadcastReceiver mBroadcastReceiver;
    @PluginAction(async = true)
    public ActionResponse sendEnterpriseRedEnvelop(final ActionRequest req) {
        final String corpId = req.args.optString("corpId");
        final String cong = req.args.optString("cong");
        final String thirdPartId = req.args.optString("thirdpartId");
        final String extraMsg = req.args.optString("extraMsg");
        final String thirdPartSource = req.args.optString("thirdpartSource");
        // Only a value of 1 turns on waiting. A missing key reads as 0, so it does not.
        final boolean needSendResult = req.args.optInt("needSendResult") == 1;

        final List<String> idList = new ArrayList<>();
        final JSONArray jsonArray = req.args.optJSONArray("receivers");
        if (jsonArray != null) {
            int length = jsonArray.length();
            for (int i = 0; i < length; ++i) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    String id = jsonObject.optString("id");
                    if (!TextUtils.isEmpty(id)) {
                        idList.add(id);
                    }
                }
            }
        }

        // Unlike the normal action, this one also requires a non-empty cid, which is passed on to
        // the red-packet module.
        final String cid = req.args.optString("cid");
        final Activity activity = (Activity)getContext();
        if (TextUtils.isEmpty(cid) || idList.size() <= 0 || TextUtils.isEmpty(corpId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param is invalid"));
        }

        ContactInterface.getInterfaceImpl().getUidListByCorpIdAndStaffId(corpId, idList, new DataCallback<List<Long>>() {
            // Without needSendResult the page gets success as soon as the lookup returns. With it,
            // the callback id is stored and the receiver registered before the send screen opens,
            // so the result broadcast has a listener. All resolved ids are passed, not just the
            // first.
            @Override
            public void onDataReceived(List<Long> list) {
                if (!needSendResult) {
                    success(req.callbackId);
                }
                if (list != null && list.size() > 0) {
                    if (needSendResult) {
                        mCallbackId = req.callbackId;
                        registerReceiver();
                    }

                    RedPacketInterface.getInterfaceImpl().sendEnterpriseRedPackets(activity, cid, list, cong,
                            thirdPartId, thirdPartSource, extraMsg, req.callbackId);
                } else {
                    // An empty lookup result opens no send screen. A waiting page is failed with
                    // sendResult 2, while a non-waiting page has already had success.
                    if (needSendResult) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("sendResult", 2);
                            fail(jsonObject, req.callbackId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // A lookup failure always fails the page, adding sendResult 2 to the error code and
            // message, whether or not the page asked to wait.
            @Override
            public void onException(String s, String s1) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errorCode", s);
                    jsonObject.put("errorMessage", s1);
                    jsonObject.put("sendResult", 2);
                    fail(jsonObject, req.callbackId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(Object o, int i) {
            }
        });

        return ActionResponse.furtherResponse();
    }

    /**
     * Registers one local-broadcast receiver for the send-result action. Calling it while one is
     * registered does nothing, so repeated waiting sends share the same receiver.
     */
    private void registerReceiver() {
        if (mBroadcastReceiver != null) {
            return;
        }
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = String.valueOf(intent.getAction());
                switch (action) {
                    case "intent_action_send_result":
                        String callbackId = IntentExtras.getStringExtra(intent, "intent_key_callback_id");
                        // Broadcasts for any callback id other than the stored one are ignored and
                        // leave the receiver registered.
                        if (!TextUtils.equals(callbackId, mCallbackId)) {
                            return;
                        }

                        int sendResult = IntentExtras.getIntExtra(intent, "intent_key_send_result", -1);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("sendResult", sendResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A sendResult of 1 succeeds, and 0, 2 or 3 fail, each with the value in
                        // the payload. Any other value, including the -1 used when the extra is
                        // missing, sends nothing to the page.
                        switch (sendResult){
                            case 0:
                                fail(jsonObject, mCallbackId);
                                break;
                            case 1:
                                success(jsonObject, mCallbackId);
                                break;
                            case 2:
                            case 3:
                                fail(jsonObject, mCallbackId);
                                break;
                            default:
                                break;
                        }
                        // The receiver is removed after any matching broadcast, so an unrecognised
                        // sendResult ends the wait without a callback.
                        unregisterReceiver();
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter("intent_action_send_result");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Clearing the field lets the next waiting send register a fresh receiver.
     */
    private void unregisterReceiver() {
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }
}
