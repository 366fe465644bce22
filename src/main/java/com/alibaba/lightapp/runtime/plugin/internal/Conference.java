/*
 * Bridges light-app JavaScript to the telephone/video conference module, with plugin actions that
 * create, join, leave and terminate conferences, read running-conference data and toggle the
 * microphone, mostly through TelConfInterface. Create and join are asynchronous: they hand an IPC
 * listener to the conference module and answer later through success or fail on the request's
 * callbackId. A second group of actions maintains one status observer, made of a local broadcast
 * receiver and a telephony call-state listener, both registered lazily and sharing the single
 * stored callback id. Every broadcast or call-state change recomputes a busy status from
 * conference, classroom, live and phone state and pushes it to that id. onDestroy and
 * removeStatusObserver tear both listeners down.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.ConfRoomObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.JsonUtils3;
import taurus.Logger3;
import taurus.StringResolver;
import taurus.MainHandler2;
import taurus.ConfRoomParams;
import taurus.TokenHolder;
import taurus.PasswordRequest;
import taurus.LabelValue;
import taurus.ClassroomManager;

public class Conference extends Plugin {
    private static final String TAG = "Conference";
    private static final String MODULE = "tele_conf";

    /**
     * Accepted values of the "confType" argument in createConf; any other value is rejected.
     */
    private static final String CONF_TYPE_VIDEO = "video";
    private static final String CONF_TYPE_AUDIO = "voice";
    private static final String CONF_TYPE_CHAT_ROOM = "chat_room";
    private static final String CONF_TYPE_TEL = "telephone";

    /**
     * Only ordinals matter here: sendTeleConfStatusResult compares the broadcast's
     * "tele_conf_status" int against Init (0) and Ended (6), so reordering or inserting constants
     * changes which values count as a running conference.
     */
    enum ConfState {
        Init,
        Creating,   //创建中
        Incoming,
        Joining,    //加入中
        Calling,
        Running,    //运行中
        Ended       //结束
    }

    /**
     * Both are created lazily on the main thread in registerPhoneStateListener; the manager is
     * kept after unregistering, the listener is discarded.
     */
    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;

    /**
     * Status codes pushed to the observer, ordered by priority: a conference-like activity (2)
     * outranks an ordinary phone call (1), which outranks idle (0).
     */
    private final int STATUS_TELE_FREE = 0;
    private final int STATUS_TELE_ING = 1;
    private final int STATUS_CONF_ING = 2;
    private final String STATUS = "status";

    /**
     * The one callback id that receives status pushes; a newer addStatusObserver or
     * getCurrentStatus replaces it, so there is a single observer at a time.
     */
    private String mTeleLiveStatusCallbackId;
    private BroadcastReceiver mReceiver;

    @Override
    public void onDestroy() {
        // The id is cleared before the listeners are removed, so nothing is pushed for a destroyed
        // plugin.
        mTeleLiveStatusCallbackId = null;
        unregisterReceiver();
        unRegisterPhoneStateListener();
        super.onDestroy();
    }
    private void registerReceiver() {
        // A non-null receiver means it is already registered, so repeated observer calls do not
        // register it twice.
        if (mReceiver != null) {
            return;
        }

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if ("com.alibaba.android.rimet.teleconf.status".equals(action)) {
                    // Both status broadcasts pass the intent on, so its "tele_conf_status" extra
                    // can mark a conference as running even when the interface checks disagree.
                    sendTeleConfStatusResult(intent);
                } else if ("com.alibaba.android.rimet.live.status".equals(action)) {
                    sendTeleConfStatusResult(intent);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alibaba.android.rimet.teleconf.status");
        intentFilter.addAction("com.alibaba.android.rimet.live.status");
        intentFilter.addAction("CALL_STATE_IDLE");
        intentFilter.addAction("CALL_STATE_RINGING");
        // Registered with LocalBroadcastManager, so only broadcasts sent in-process through the
        // same manager reach it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, intentFilter);
    }

    private void registerPhoneStateListener() {
        // The whole setup is posted to the main thread, so it runs after this method returns and
        // after any code that immediately follows it.
        MainHandler2.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mTelephonyManager == null) {
                    mTelephonyManager = (TelephonyManager) StringResolver.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                }
                // A listener is created only if none exists; unRegisterPhoneStateListener nulls
                // it, so the next registration builds a fresh one.
                if (mPhoneStateListener == null) {
                    mPhoneStateListener = new PhoneStateListener() {
                        @Override
                        public void onCallStateChanged(int state, String incomingNumber) {
                            switch (state) {
                                case TelephonyManager.CALL_STATE_IDLE:
                                case TelephonyManager.CALL_STATE_OFFHOOK:
                                case TelephonyManager.CALL_STATE_RINGING:
                                    // Every call-state change triggers a full recompute with no
                                    // intent; the new state is read back from getCallState rather
                                    // than taken from the callback argument.
                                    sendTeleConfStatusResult(null);
                                    break;
                            }
                        }
                    };
                }
                if (mTelephonyManager != null) {
                    try {
                        // listen() can throw when the telephony service refuses it; the failure is
                        // only logged, and status pushes then come from broadcasts alone.
                        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                    } catch (Exception e) {
                        Logger3.log("lightapp", TAG, e.toString());
                    }
                }
            }
        });
    }

    private void unRegisterPhoneStateListener() {
        if (mTelephonyManager != null && mPhoneStateListener != null) {
            try {
                mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            } catch (Exception e) {
                Logger3.log("lightapp", TAG, e.toString());
            }
        }

        // Nulled even when the manager was never obtained, which leaves the plugin ready for a
        // fresh registration.
        mPhoneStateListener = null;
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    // 创建会议
    @PluginAction(async = true)
    public ActionResponse createConf(final ActionRequest req) {
        RuntimeTrace.trace(MODULE, TAG, "receive createConf js api");

        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
        }

        try {
            ConfRoomParams request = new ConfRoomParams();
            // The "title" argument fills request.confId below, while request.title gets a fixed
            // label chosen from confType.
            String confType = req.args.optString("confType");
            String confId = req.args.optString("title");
            String callbackTag = req.args.optString("source");

            if (TextUtils.equals(confType, CONF_TYPE_VIDEO)) {
                request.title = "video_conf";
            } else if (TextUtils.equals(confType, CONF_TYPE_AUDIO)) {
                request.title = "audio_conf";
            } else if (TextUtils.equals(confType, CONF_TYPE_CHAT_ROOM)) {
                request.title = "chat_room";
            } else if (TextUtils.equals(confType, CONF_TYPE_TEL)) {
                request.title = "tel_conf";
            } else {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Invalid confType"));
            }

            if (!TextUtils.isEmpty(confId)) {
                request.confId = confId;
            }

            if (!TextUtils.isEmpty(callbackTag)) {
                request.callbackTag = callbackTag;
            }

            JSONObject roomObject = req.args.optJSONObject("roomModel");
            if (roomObject != null) {
                // The room model is converted by a JSON round trip from the raw argument into a
                // ConfRoomObject.
                request.roomObject = JsonUtils3.fromJson(roomObject.toString(), ConfRoomObject.class);
            }

            // Progress events are ignored; only data or exception events produce exactly one
            // success or fail on the request's callbackId.
            request.listener = new IApiEventListener.Stub() {
                @Override
                public void onProgress(IpcResult result, int progress) {

                }

                @Override
                public void onDataReceived(IpcResult result) {
                    Logger3.log(MODULE, TAG, "createConf success " + result.getValue());
                    success(JsonUtils3.toJson(result.getValue()), req.callbackId);
                }

                @Override
                public void onException(String code, String msg) {
                    Logger3.log(MODULE, TAG, "createConf failed " + code);
                    fail(buildErrorResult(code, msg), req.callbackId);
                }
            };

            Activity activity = null;
            // When the context is not an Activity, null is passed on and the conference module
            // must cope without one.
            if (getContext() instanceof Activity) {
                activity = (Activity) getContext();
            }

            TelConfInterface.getInterfaceImpl().navToCreateMoziConf(activity, request);

        } catch (Exception e) {
            RuntimeTrace.trace(MODULE, TAG, "createConf failed " + e.getMessage());
            // Setup failures, such as a bad roomModel, are returned synchronously with code 3, and
            // no callback follows in that case.
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }

        return ActionResponse.furtherResponse();
    }

    // 加入会议
    @PluginAction(async = true)
    public ActionResponse joinConf(final ActionRequest req) {
        Logger3.log(MODULE, TAG, "receive joinConf js api");

        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
        }

        try {
            // The "confId" argument is sent in the password field, with a fixed "jsapi" user id.
            PasswordRequest ipcReq =  new PasswordRequest();
            ipcReq.userId = "jsapi";
            ipcReq.password =  req.args.optString("confId");

            ipcReq.listener = new IApiEventListener.Stub() {
                @Override
                public void onProgress(IpcResult result, int progress) {

                }

                @Override
                public void onDataReceived(IpcResult result) {
                    Logger3.log(MODULE, TAG, "joinConf success " + result.getValue());
                    success(JsonUtils3.toJson(result.getValue()), req.callbackId);
                }

                @Override
                public void onException(String code, String msg) {
                    Logger3.log(MODULE, TAG, "joinConf success " + code);
                    fail(buildErrorResult(code, msg), req.callbackId);
                }
            };

            Activity activity = null;
            if (getContext() instanceof Activity) {
                activity = (Activity) getContext();
            }

            TelConfInterface.getInterfaceImpl().navToJoinConf(activity, ipcReq);

        } catch (Exception e) {
            Logger3.log(MODULE, TAG, "joinConf failed " + e.getMessage());
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }

        return ActionResponse.furtherResponse();
    }

    // 离开会议
    @PluginAction(async = false)
    public ActionResponse leaveConf(ActionRequest req) {
        Logger3.log(MODULE, TAG, "receive leaveConf js api");

        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
        }

        try {
            TokenHolder tokenHolder = new TokenHolder();
            // The conference id travels as the token of a TokenHolder; an absent "confId" becomes
            // an empty token.
            tokenHolder.token = req.args.optString("confId");

            TelConfInterface.getInterfaceImpl().leaveConf(tokenHolder);
        } catch (Exception e) {
            Logger3.log(MODULE, TAG, "leaveConf failed " + e.getMessage());
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }

        return new ActionResponse(ActionResponse.Status.OK, "leaveConf success");
    }

    // 解散会议
    @PluginAction(async = false)
    public ActionResponse terminateConf(ActionRequest req) {
        Logger3.log(MODULE, TAG, "receive terminateConf js api");

        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
        }

        try {
            LabelValue value = new LabelValue();
            // The current user's uid goes in value and the conference id in label of the
            // LabelValue.
            value.value = String.valueOf(UserEngineInterface.getInterfaceImpl().getCurrentUid());
            value.label = req.args.optString("confId");

            TelConfInterface.getInterfaceImpl().terminateConf(value);
        } catch (Exception e) {
            Logger3.log(MODULE, TAG, "terminateConf failed " + e.getMessage());
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }

        return new ActionResponse(ActionResponse.Status.OK, "terminateConf success");
    }

    //获取正在进行中的会议信息
    @PluginAction(async = false)
    public ActionResponse getRunningConfInfo(ActionRequest req) {
        Logger3.log(MODULE, TAG, "receive getRunningConfId js api");

        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
        }

        try {
            // The data is pushed through success on the callbackId, and the method also returns an
            // OK response carrying a fixed message.
            success(JsonUtils3.toJson(TelConfInterface.getInterfaceImpl().getRunningConfInfo()), req.callbackId);

        } catch (Exception e) {
            Logger3.log(MODULE, TAG, "getRunningConfId failed " + e.getMessage());
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }
        return new ActionResponse(ActionResponse.Status.OK, "getRunningConfId success");
    }

    //获取进行中的会议成员列表
    @PluginAction(async = false)
    public ActionResponse getRunningConfMemberList(ActionRequest req) {
        Logger3.log(MODULE, TAG, "receive getRunningConfMemberList js api");

        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
        }

        try {
            success(JsonUtils3.toJson(TelConfInterface.getInterfaceImpl().getRunningConfMemberList()), req.callbackId);

        } catch (Exception e) {
            Logger3.log(MODULE, TAG, "getRunningConfMemberList failed " + e.getMessage());
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }

        return new ActionResponse(ActionResponse.Status.OK, "getRunningConfMemberList success");
    }

    // 控制麦克风
    @PluginAction(async = false)
    public ActionResponse toggleMic(ActionRequest req) {
        Logger3.log(MODULE, TAG, "receive toggleMic js api");

        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
        }

        try {
            String confId = req.args.optString("confId");
            // optBoolean yields false when "micStatus" is absent, so a missing flag is passed as
            // false.
            boolean openMic = req.args.optBoolean("micStatus");

            TelConfInterface.getInterfaceImpl().toggleRunningConfMic(confId, openMic);

        } catch (Exception e) {
            Logger3.log(MODULE, TAG, "toggleMic failed " + e.getMessage());
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }

        return new ActionResponse(ActionResponse.Status.OK, "toggleMic success");
    }

    /**
     * 设置状态改变监听器
     * @param req req
     * @return   ActionResponse
     */
    @PluginAction(async = false)
    public ActionResponse addStatusObserver(ActionRequest req){
        // Cleared first, so a rejected request also detaches the previous observer.
        mTeleLiveStatusCallbackId = null;
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "req or args is null"));
        }

        mTeleLiveStatusCallbackId = req.callbackId;
        registerReceiver();
        registerPhoneStateListener();
        // Pushes the current status at once. Because phone registration is posted, the manager may
        // still be null here, and the call state then counts as idle until the listener fires.
        sendTeleConfStatusResult(null);
        return ActionResponse.furtherResponse();
    }

    /**
     * 去设置状态改变监听器
     * @param req req
     * @return    ActionResponse
     */
    @PluginAction(async = false)
    public ActionResponse removeStatusObserver(ActionRequest req){
        // Both listeners are removed, and later broadcasts or call-state changes push nothing.
        mTeleLiveStatusCallbackId = null;
        unRegisterPhoneStateListener();
        unregisterReceiver();
        return ActionResponse.furtherResponse();
    }

    /**
     * 获取当前状态
     * @param req req
     * @return ActionResponse
     */
    @PluginAction(async = true)
    public ActionResponse getCurrentStatus(ActionRequest req){
        if (req == null) {
            return null;
        }
        // Registers the same listeners as addStatusObserver, so this request's callbackId becomes
        // the observer and keeps receiving later status changes.
        registerReceiver();
        registerPhoneStateListener();
        mTeleLiveStatusCallbackId = req.callbackId;
        sendTeleConfStatusResult(null);
        return ActionResponse.furtherResponse();
    }

    private void sendTeleConfStatusResult(Intent intent) {
        try {
            // Each of these checks may throw; the outer catch then logs the error, and no status
            // is sent for that event.
            boolean isVideoConfOnGoing = TelConfInterface.getInterfaceImpl().isVideoConfOnGoing();
            boolean isAudioConfOnGoing = TelConfInterface.getInterfaceImpl().isConfOnGoing();
            boolean isVoIPOnGoing = TelConfInterface.getInterfaceImpl().isVoIPOnGoing();
            boolean isTeleConfOnGoing = isVideoConfOnGoing || isAudioConfOnGoing|| isVoIPOnGoing;
            boolean isClassRoomOnGoing = ClassroomManager.getInstance().isClassroomOngoing();
            boolean isLiving = LiveInterface.getInterfaceImpl().isAnchorLive();
            boolean isTelRunning = false;

            if (mTelephonyManager != null) {
                try {
                    int callState = mTelephonyManager.getCallState();
                    // Ringing and off-hook both count as a running call; only CALL_STATE_IDLE is
                    // free.
                    isTelRunning = callState != TelephonyManager.CALL_STATE_IDLE;
                } catch (Exception e) {
                    Logger3.log("lightapp", TAG, e.toString());
                }
            }

            if (intent != null) {
                // The extra defaults to 0 (Init), so an intent without it leaves the computed flag
                // unchanged; for example, 5 (Running) forces it true.
                int tele = intent.getIntExtra("tele_conf_status", 0);
                if (tele != ConfState.Init.ordinal() && tele != ConfState.Ended.ordinal()) {
                    isTeleConfOnGoing = true;
                }
            }

            // Example: a call is off-hook during a live broadcast, so isLiving wins and 2 is sent,
            // not 1.
            if (isTeleConfOnGoing || isClassRoomOnGoing || isLiving) {
                sendResult(STATUS_CONF_ING);
            } else if (isTelRunning){
                sendResult(STATUS_TELE_ING);
            } else {
                sendResult(STATUS_TELE_FREE);
            }
        } catch (Exception e) {
            Logger3.log("lightapp", TAG, e.toString());
        }
    }

    private void sendResult(int status) {
        JSONObject result = new JSONObject();
        try {
            result.put(STATUS, status);
        } catch (JSONException e) {
            Logger3.log("lightapp", TAG, "json exception");
        }
        // Each push reuses the stored id, so every status change is delivered to the same
        // JavaScript callback.
        success(result, mTeleLiveStatusCallbackId, true);
    }
}
