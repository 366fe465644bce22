/*
 * Turns a web page's LWP request into an offline task, queues it, and answers the page's callback
 * once, after a delay, or when a result comes in. lwp enqueues the task, records taskKey to
 * callbackId in mTaskCallbackMap, and posts a timer on the main thread. The local broadcast
 * receiver stores every result in mTaskResultMap. If the call is still pending, the receiver
 * answers it; otherwise it sends the result to the page as an event. query runs on a worker thread
 * and reads task status from OfflineTaskQuery, not from these maps.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.aether.api.Aether;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.offline.OfflineTaskExecutor;
import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskInfo;
import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskResult;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.OfflineTaskQuery;
import taurus.OfflineTaskRequest;
import taurus.ServiceLocator;
import taurus.StringUtils;
import taurus.DigestUtils;

/**
 * LWP 请求到宿主
 */
public class Host extends Plugin {

    private static final String TAG = Host.class.getSimpleName();

    /**
     * 任务请求 Id
     */
    public static final String KEY_REQUEST_ID = "requestId";

    /**
     * Upper bound for the page's retryTime; larger values are cut to 100, while negative values
     * are not changed.
     */
    private static final int MAX_RETRY_TIME = 100;

    /**
     * Upper bound, in milliseconds, for the delay before lwp answers; a requested 30000 becomes
     * 10000.
     */
    private static final long MAX_INTERVAL = 10 * 1000;

    /**
     * Main-looper handler, so lwp's timer runs on the same thread as LocalBroadcastManager
     * delivery, and both can touch the two HashMaps without locking.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 任务回调映射，以 taskKey 为 key，callbackId 为 value
     */
    private HashMap<String, String> mTaskCallbackMap = new HashMap<>();

    /**
     * 任务结果映射, 以 taskKey 为 key
     */
    private HashMap<String, OfflineTaskResult> mTaskResultMap = new HashMap<>();

    /**
     * The receiver is registered here and unregistered in onDestroy, so results only reach this
     * instance between those two calls.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_offline_task");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Both maps are cleared here; before this, mTaskResultMap keeps every result it has received.
     */
    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        }
        mTaskCallbackMap.clear();
        mTaskResultMap.clear();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * LWP 请求接口
     */
    @PluginAction(async = true)
    public ActionResponse lwp(final ActionRequest request) {
        // The app host is taken from the original URL and later joined with itemName to form the
        // local key-value lookup key.
        final String host = Uri.parse(getOriginalUrl(request.url)).getHost();      // 应用 host
        final String uri = request.args.optString("uri");                          // uri
        final String body = request.args.optString("body");                        // 请求参数
        final String itemName = request.args.optString("itemName");                // 结果中的 Key
        final String requestId = request.args.optString(KEY_REQUEST_ID, "");       // 任务请求 Id
        // Defaults to a 500 ms wait when the page gives no interval.
        long interval = request.args.optLong("interval", 500);                     // 查询间隔
        if (interval > MAX_INTERVAL) {
            interval = MAX_INTERVAL;
        }
        int retryTime = request.args.optInt("retryTime", 0);                       // 重试次数
        if (retryTime > MAX_RETRY_TIME) {
            retryTime = MAX_RETRY_TIME;
        }
        // This timestamp goes into the statistics sessionId, the task's requestTime and the
        // taskKey hash. Statistics are only sent while the feature switch is closed.
        final long requestTime = System.currentTimeMillis();

        // UT
        if (!SwitchManager.isFeatureOpen("ra_655x_lwp_ut_android")) {
            Map<String, String> args = new HashMap<>();
            args.put("uri", uri);
            args.put("sessionId", String.valueOf(requestTime));
            ServiceLocator.getStatistics().ctrlClicked("oa_host_cloud_lwp_request", args);
        }

        final OfflineTaskInfo info = new OfflineTaskInfo();
        // The key is the digest of uri + body + requestTime, with "X" on both sides. Because the
        // time is in milliseconds, two identical requests made at different times get different
        // keys.
        info.taskKey = StringUtils.concat("X",
                 DigestUtils.hash(
                 StringUtils.concat(uri,
                 body,
                 String.valueOf(requestTime)
                    )),"X");            // 任务Key
        info.host = host;                                                     // 应用 host
        info.requestTime = requestTime;                                       // 请求时间
        info.uri = uri;                                                       // uri
        info.itemName = itemName;                                             // 结果中的 Key
        info.body = body;                                                     // 请求参数
        info.retryTime = retryTime;                                           // 重试次数
        info.requestId = requestId;                                           // 任务请求 Id
        // 离线任务参数封装
        OfflineTaskRequest offlineTaskRequest = new OfflineTaskRequest(info);
        // 添加任务到离线任务队列
        if (OfflineTaskExecutor.getInstance().addTask(offlineTaskRequest)) {
            // The executor is started only after addTask accepts the task; if addTask refuses, no
            // timer is posted and the page gets error code 3.
            OfflineTaskExecutor.getInstance().start();
            // 添加到回调映射
            mTaskCallbackMap.put(info.taskKey, request.callbackId);
            // 定时任务，到时间执行结果回调
            mHandler.postDelayed(new Runnable() {
                // Runs once, interval ms after the request. It removes the pending entry first, so
                // any broadcast that comes later for this key is sent to the page as a
                // hostTaskEvent.
                @Override
                public void run() {
                    if (mTaskCallbackMap.remove(info.taskKey) == null) {
                        return;
                    }
                    // This branch is taken if a result for this key has already been stored by the
                    // receiver.
                    if (mTaskResultMap.containsKey(info.taskKey)) {
                        // 获取任务结果，结果回调
                        RuntimeTrace.trace("offline", TAG, "jsapi result callback, task " + info.taskKey);
                        OfflineTaskResult result = mTaskResultMap.get(info.taskKey);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("taskId", result.mTaskKey);
                            jsonObject.put("status", result.mStatus);
                            jsonObject.put("statusCode", result.mStatusCode);
                            jsonObject.put("responseText", result.mTaskResponseText);
                            jsonObject.put(KEY_REQUEST_ID, result.mRequestId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        success(jsonObject, request.callbackId);
                    } else {
                        // 任务暂未完成，返回任务 Key
                        RuntimeTrace.trace("offline", TAG, "jsapi no result callback, task " + info.taskKey);
                        JSONObject responseJsonObject = null;
                        try {
                            // 查询本地 KV 数据
                            String json = ContactInterface.getInterfaceImpl().getJsonContentByKey(info.host + info.itemName);
                            // Nothing is stored under host + itemName yet, so the page gets an
                            // empty responseText. If something is stored, it is parsed as JSON,
                            // and taskId, status and requestId are added to it.
                            if (TextUtils.isEmpty(json)) {
                                responseJsonObject = new JSONObject();
                                responseJsonObject.put("responseText", "");
                            } else {
                                responseJsonObject = new JSONObject(json);
                            }
                            responseJsonObject.put("taskId", info.taskKey);
                            // The status is reported as RUNNING because no result has been stored
                            // for this key by the time the timer fires.
                            responseJsonObject.put("status", OfflineTaskInfo.TaskStatus.RUNNING.getStatus());
                            responseJsonObject.put(KEY_REQUEST_ID, info.requestId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        success(responseJsonObject, request.callbackId);
                    }
                }
            }, interval);
        } else {
            // 入队失败，回调任务失败
            fail(buildErrorResult(3, "unknown error"), request.callbackId);
        }
        // The real answer is sent later through success or fail with the callbackId.
        return ActionResponse.furtherResponse();
    }

    /**
     * 查询离线任务
     */
    @PluginAction(async = true)
    public ActionResponse query(final ActionRequest request) {
        // Each element must be a String. If a JSONException occurs, the ids read up to that point
        // are kept.
        final JSONArray array = request.args.optJSONArray("taskIds");           // 任务数组
        final ArrayList<String> taskIdList = new ArrayList<>();
        if (array != null) {
            try {
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        taskIdList.add((String) array.get(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns ERROR at once when taskIds is missing or empty, and no query runs.
        if (taskIdList.isEmpty()) {
            return new ActionResponse(ActionResponse.Status.ERROR);
        } else {
            // 执行离线任务查询
            Aether.getThreadPool().start(TAG, new Runnable() {
                @Override
                public void run() {
                    // 返回结果
                    HashMap<String, OfflineTaskInfo.TaskStatus> resultMap = OfflineTaskQuery.queryStatus(taskIdList);
                    // 结果回调
                    JSONArray jsonArray = new JSONArray();
                    // A null status map still gives a successful call with an empty array.
                    if (resultMap != null) {
                        for (String key : resultMap.keySet()) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("taskId", key);
                                jsonObject.put("status", resultMap.get(key).getStatus());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonArray.put(jsonObject);
                        }
                    }
                    success(jsonArray, request.callbackId);
                }
            });
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * 任务结果广播接收器
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Reacts only to "action_offline_task" broadcasts that carry a parcelable result; anything
        // else is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_offline_task".equals(intent.getAction())) {
                OfflineTaskResult result = intent.getParcelableExtra("intent_key_offline_task_result");
                if (result != null) {
                    // 保存
                    mTaskResultMap.put(result.mTaskKey, result);
                    // True only while lwp's timer has not yet fired. Removing the entry ensures
                    // the broadcast path answers the call only once.
                    if (mTaskCallbackMap.containsKey(result.mTaskKey)) {
                        RuntimeTrace.trace("offline", TAG, "broadcast result callback, task " + result.mTaskKey);
                        String taskCallbackId = mTaskCallbackMap.remove(result.mTaskKey);
                        // 回调
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("taskId", result.mTaskKey);
                            jsonObject.put("status", result.mStatus);
                            jsonObject.put("statusCode", result.mStatusCode);
                            jsonObject.put("responseText", result.mTaskResponseText);
                            jsonObject.put(KEY_REQUEST_ID, result.mRequestId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        success(jsonObject, taskCallbackId);
                    } else {
                        // No pending call exists for this key, so a shorter payload without
                        // statusCode or responseText goes to the page as a hostTaskEvent.
                        RuntimeTrace.trace("offline", TAG, "broadcast result dispatch, task " + result.mTaskKey);
                        // 分发到应用
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("taskId", result.mTaskKey);
                            jsonObject.put("status", result.mStatus);
                            jsonObject.put(KEY_REQUEST_ID, result.mRequestId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dispatchEvent("hostTaskEvent", jsonObject);
                    }
                }
            }
        }
    };
}
