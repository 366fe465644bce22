/*
 * Exposes video-call and conference actions to the JS runtime as plugin methods. Each method
 * checks req.args and returns an error ActionResponse at once on bad input. Otherwise it returns
 * furtherResponse and later delivers the real result through success, fail or callback, keyed by
 * the request's callbackId. Nearly all work goes to the object from
 * TelConfInterface.getInterfaceImpl(). videoCall is the only stateful flow: it stores a
 * VideoCallRequest in mVideoCallRequest, screenshot reads it to pick whose frame to capture, and a
 * local broadcast registered in onCreate ends the flow by querying the call record and answering
 * the original callbackId.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.MoziConfInfoObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.ActionResponse.Status;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;
import com.alibaba.lightapp.runtime.rpc.ProxyFactory2;
import com.alibaba.lightapp.runtime.rpc.proxy.UserDataProxy;
import com.alibaba.wukong.Callback;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.ListHelper;
import taurus.NumberHelper;
import taurus.StringHelper;
import taurus.TraceLogger;
import taurus.MainThreadHandler;
import taurus.ScreencastConfig;
import taurus.ItemInfo;
import taurus.StatusMessage;
import taurus.StringPair3;
import taurus.NameHolder;
import taurus.ConfRecord;

public class TeleConf extends Plugin {
    /**
     * Trace module name used by every action except retakeGroupPhoto, which logs under MODULE_NEW.
     */
    private static final String MODULE = "tele_conf";
    private static final String TAG = "TeleConf";
    private static final String MODULE_NEW = "mozi_conf";
    /**
     * Delay in milliseconds (5 * 1000 = 5000) between onDestroy and clearing captured video
     * frames.
     */
    private static final long CLEAR_CAPTURE_FILES_DELAY = 5 * 1000L;
    /**
     * Watermark size sent to captureVideoFrame when the JS caller leaves out watermarkSize.
     */
    private static final int DEFAULT_WATERMARK_SIZE = 20;
    /**
     * Created and registered in onCreate and unregistered in onDestroy. It forwards conference-end
     * broadcasts to callbackVideoConfEnd.
     */
    private BroadcastReceiver mReceiver;
    /**
     * The single pending call started by videoCall. It is set when the callee uid lookup succeeds,
     * cleared when createVideoCall fails, and taken and cleared by callbackVideoConfEnd. A second
     * videoCall overwrites it, so only the latest call can be matched, screenshotted or answered.
     */
    private VideoCallRequest mVideoCallRequest;
    
    /**
     * Assigned in onCreate and set to null in onDestroy. Only videoConfCall uses it, to resolve
     * several staff IDs to uids in one request.
     */
    UserDataProxy mUserDataSource;
    
    
    
    @Override
    public void onCreate() {
        super.onCreate();
        mUserDataSource = ProxyFactory2.get(UserDataProxy.class);
        // Handles only the "tele-video-conf-ended" action. If the intent has no confEndCode extra,
        // getIntExtra yields 0, which fixRecordWithLocalInfo treats the same as code 10004.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                switch (action) {
                    case "tele-video-conf-ended": {
                        callbackVideoConfEnd(intent.getStringExtra("conferenceId"),
                                intent.getIntExtra("confEndCode", 0));
                        break;
                    }
                }
            }
        };
        // The filter and the receiver must both name the same action string, or the
        // end-of-conference event never reaches callbackVideoConfEnd.
        IntentFilter filter = new IntentFilter();
        filter.addAction("tele-video-conf-ended");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this process
        // through the same manager are delivered.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);
    }
    
    @Override
    public void onDestroy() {
        // Unregister before the plugin goes away, so a late conference-end broadcast does not call
        // back into a destroyed plugin.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        }
        mUserDataSource = null;
        // The clean-up is posted to the shared UI handler instead of running here, so it still
        // fires 5000 ms after this plugin is destroyed. The file work itself then runs on a new
        // thread created by ActivityUtils, keeping it off the handler's thread.
        MainThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.createThread("clear capture files").start(new Runnable() {
                    @Override
                    public void run() {
                        TelConfInterface.getInterfaceImpl().clearVideoCaptureFiles();
                    }
                });
            }
        }, CLEAR_CAPTURE_FILES_DELAY);
        // The base class is torn down last, after the receiver is removed and the clean-up is
        // scheduled.
        super.onDestroy();
    }
    
    /**
     * Ends the videoCall flow when a conference-end broadcast arrives. It checks that the
     * broadcast's conferenceId matches the stored request, then fetches the call record and
     * answers the stored callbackId with the record as JSON or with an error. Every path that
     * passes the first null check also clears mVideoCallRequest, so each pending call is answered
     * at most once.
     */
    private void callbackVideoConfEnd(String conferenceId, final int confEndCode) {
        // No pending videoCall, for example a conference started another way or one already
        // answered: the broadcast is ignored.
        if (null == mVideoCallRequest) {
            return;
        }
        // Both ids empty gives "no conf id". Any other mismatch gives "invalid conf id". Examples:
        // stored "A" and broadcast "B" fails; stored confId still null because createVideoCall's
        // success has not arrived yet, with broadcast "A", also fails as invalid. Only an exact,
        // non-empty match reaches the record query.
        if (TextUtils.isEmpty(conferenceId) && TextUtils.isEmpty(mVideoCallRequest.confId)) {
            fail(buildErrorResult(65600, "no conf id to get record"),
                    mVideoCallRequest.callbackId);
            mVideoCallRequest = null;
            return;
        } else if (!TextUtils.equals(mVideoCallRequest.confId, conferenceId)) {
            fail(buildErrorResult(65600, "invalid conf id to get record"),
                    mVideoCallRequest.callbackId);
            mVideoCallRequest = null;
            return;
        }
        // Take a local copy and clear the field before the asynchronous query. The callbacks below
        // use only the copy, and a new videoCall or another broadcast cannot reach this request
        // once the field is cleared.
        final VideoCallRequest videoCallRequest = mVideoCallRequest;
        mVideoCallRequest = null;
        // The query and the record travel as StatusMessage and ConfRecord (QueryConfRecordApi,
        // ConferenceRecordMapper): code = query type, message = conference id; the record's type is
        // the status code, title the conference id, memberIds the callee uids, and endTime,
        // createTime and updateTime the call, accept and hang-up times.
        StatusMessage queryInfo = new StatusMessage();
        queryInfo.code = 10002;
        // The broadcast id is used here, which the checks above proved equal to the stored confId.
        queryInfo.message = conferenceId;
        TelConfInterface.getInterfaceImpl().getRecord(queryInfo,
                new Callback<ConfRecord>() {
                    @Override
                    public void onSuccess(ConfRecord record) {
                        // A missing record is an error with code 65500, not an empty success.
                        if (null == record) {
                            fail(buildErrorResult(65500, "no tele record"),
                                    videoCallRequest.callbackId);
                        } else if (isCreateCallFailCode(record.type)) {
                            fail(buildErrorResult(record.type, "create conf failed"),
                                    videoCallRequest.callbackId);
                        } else {
                            // The local end code overwrites the record's statusCode and hangupTime
                            // before it is serialised. Without this step, JS would see the record
                            // exactly as the query returned it.
                            fixRecordWithLocalInfo(record, confEndCode);
                            // The mapper knows only the one callee stored by videoCall. Its uid
                            // maps back to the staff and corp IDs the caller passed in, and any
                            // other uid maps to "".
                            success(buildVideoCallRecordJson(record, new UidMapper() {
                                @Override
                                public String getCorpId(long uid) {
                                    return uid == videoCallRequest.calleeUid ?
                                            videoCallRequest.calleeCorpId : "";
                                }
                                
                                @Override
                                public String getStaffId(long uid) {
                                    return uid == videoCallRequest.calleeUid ?
                                            videoCallRequest.calleeStaffId : "";
                                }
                            }), videoCallRequest.callbackId);
                        }
                    }
                    
                    @Override
                    public void onException(String code, String reason) {
                        // The failure code and reason are joined into the message with
                        // StringHelper.concat, while the error code itself stays fixed at 65500.
                        fail(buildErrorResult(65500,
                                        StringHelper.concat(code, reason)),
                                videoCallRequest.callbackId);
                    }
                    
                    @Override
                    public void onProgress(ConfRecord record, int progress) {
                    }
                });
    }
    
    /**
     * Turns a record into the JSON sent to JS. It returns null only for a null record. A
     * JSONException is printed and the partly filled object is still returned. statusCode and
     * conferenceId are always written. Callee IDs and the three times are written only when the
     * record has exactly one uid. For example, uids of size 2 yield just statusCode and
     * conferenceId.
     */
    private JSONObject buildVideoCallRecordJson(ConfRecord videoCallRecord, UidMapper uidMapper) {
        if (null == videoCallRecord) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("statusCode", videoCallRecord.type);
            json.put("conferenceId", videoCallRecord.title);
            if (videoCallRecord.memberIds != null && videoCallRecord.memberIds.size() == 1) {
                // The single uid is converted with NumberHelper.toLong so it can be compared
                // against the long calleeUid held by the mapper.
                long calleeUid = NumberHelper.toLong(videoCallRecord.memberIds.get(0));
                // With a null mapper, callee IDs are left out but the times are still written.
                if (uidMapper != null) {
                    json.put("calleeStaffId", uidMapper.getStaffId(calleeUid));
                    json.put("calleeCorpId", uidMapper.getCorpId(calleeUid));
                }
                json.put("callTime", videoCallRecord.endTime);
                json.put("acceptTime", videoCallRecord.createTime);
                json.put("hangupTime", videoCallRecord.updateTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    
    /**
     * True only for status codes 65488 and 65489. callbackVideoConfEnd treats these as a failed
     * call creation.
     */
    private boolean isCreateCallFailCode(int code) {
        return 65488 == code ||
                65489 == code;
    }
    
    /**
     * Starts a one-to-one video call. calleeCorpId, calleeStaffId and title are checked in that
     * order, and the first empty one returns error 65400. The callee's uid is then looked up, the
     * request is stored, and createVideoCall is started. createVideoCall's success only records
     * the conference id. The JS callback is answered later by callbackVideoConfEnd, or by fail if
     * the lookup or creation fails.
     */
    @PluginAction(async = true)
    public ActionResponse videoCall(final ActionRequest req) {
        RuntimeTrace.trace(MODULE, TAG, "receive videoCall js api");
        if (req != null && req.args != null) {
            RuntimeTrace.trace(MODULE, TAG, StringHelper.concat("videoCall js api args:",
                    req.args.toString()));
            // optString returns "" for a missing key, so TextUtils.isEmpty rejects both missing
            // and empty values.
            final String calleeCorpId = req.args.optString("calleeCorpId");
            if (TextUtils.isEmpty(calleeCorpId)) {
                return new ActionResponse(Status.ERROR,
                        buildErrorResult(65400, "No calleeCorpId"));
            }
            final String calleeStaffId = req.args.optString("calleeStaffId");
            if (TextUtils.isEmpty(calleeStaffId)) {
                return new ActionResponse(Status.ERROR,
                        buildErrorResult(65400, "No calleeStaffId"));
            }
            final String title = req.args.optString("title");
            if (TextUtils.isEmpty(title)) {
                return new ActionResponse(Status.ERROR,
                        buildErrorResult(65400, "No title"));
            }
            // bizType is optional and is passed on as "" when absent.
            final String bizType = req.args.optString("bizType");
            TelConfInterface.getInterfaceImpl().getUidByCorpAndStaffId(calleeCorpId, calleeStaffId,
                    new Callback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // The uid comes back as a string and is converted with
                            // NumberHelper.toLong. The same number goes both into the call params
                            // and into the stored request.
                            long calleeUid = NumberHelper.toLong(data);
                            // ItemInfo carries the call as CreateVideoCallApi reads it: name = biz type,
                            // timestamp = callee uid, id = title.
                            ItemInfo videoCallInfo = new ItemInfo();
                            videoCallInfo.name = bizType;
                            videoCallInfo.timestamp = calleeUid;
                            videoCallInfo.id = title;
                            // The request is stored before createVideoCall is called, so
                            // screenshot can use the callee uid as soon as the call is starting.
                            // confId stays null until creation succeeds.
                            mVideoCallRequest = new VideoCallRequest();
                            mVideoCallRequest.callbackId = req.callbackId;
                            mVideoCallRequest.calleeUid = calleeUid;
                            mVideoCallRequest.calleeStaffId = calleeStaffId;
                            mVideoCallRequest.calleeCorpId = calleeCorpId;
                            TelConfInterface.getInterfaceImpl().createVideoCall(getContext(), videoCallInfo,
                                    new Callback<String>() {
                                        @Override
                                        public void onSuccess(String data) {
                                            // Null check because a failure or an end broadcast may
                                            // already have cleared the field by the time this
                                            // success arrives.
                                            if (null != mVideoCallRequest) {
                                                mVideoCallRequest.confId = data;
                                            }
                                        }
                                        
                                        @Override
                                        public void onException(String code, String reason) {
                                            // This fail uses the code and reason from
                                            // createVideoCall itself and then drops the stored
                                            // request, so a later end broadcast is ignored.
                                            fail(buildErrorResult(code, reason), req.callbackId);
                                            mVideoCallRequest = null;
                                        }
                                        
                                        @Override
                                        public void onProgress(String data, int progress) {
                                        }
                                    });
                        }
                
                        @Override
                        public void onException(String code, String reason) {
                            // A failed uid lookup always reports 65404. The lookup's own code is
                            // dropped and only its reason is kept.
                            fail(buildErrorResult(65404, reason), req.callbackId);
                        }
                
                        @Override
                        public void onProgress(String data, int progress) {
                        }
                    });
            // The real result goes to req.callbackId later, through one of the callbacks above.
            return ActionResponse.furtherResponse();
        } else {
            return new ActionResponse(Status.ERROR,
                    buildErrorResult(65400, "No params"));
        }
    }
    
    /**
     * Captures a frame of the current video call's callee and answers with a local URL for the
     * image file. It works only while mVideoCallRequest is set, which is between a successful uid
     * lookup in videoCall and the end broadcast or a creation failure.
     */
    @PluginAction(async = true)
    public ActionResponse screenshot(final ActionRequest req) {
        RuntimeTrace.trace(MODULE, TAG, "receive screenshot js api");
        if (req != null && req.args != null) {
            RuntimeTrace.trace(MODULE, TAG, StringHelper.concat("screenshot js api args:",
                    req.args.toString()));
            // After the call has ended or failed, the field is null and the answer is error 66404.
            if (null == mVideoCallRequest) {
                return new ActionResponse(Status.ERROR,
                        buildErrorResult(66404, "No target conf running"));
            }
            ScreencastConfig captureInfo = new ScreencastConfig();
            captureInfo.targetUid = mVideoCallRequest.calleeUid;
            captureInfo.watermarkText = req.args.optString("watermarkText");
            // optInt yields 0 for a missing watermarkPosition.
            captureInfo.watermarkPosition = req.args.optInt("watermarkPosition");
            // Defaults for missing keys: quality 100, watermarkColor "0xffffffff", watermarkSize
            // DEFAULT_WATERMARK_SIZE (20).
            captureInfo.jpegQuality = req.args.optInt("quality", 100);
            captureInfo.watermarkColor = req.args.optString("watermarkColor", "0xffffffff");
            captureInfo.watermarkTextSize = req.args.optInt("watermarkSize", DEFAULT_WATERMARK_SIZE);
            TelConfInterface.getInterfaceImpl().captureVideoFrame(captureInfo, new Callback<String>() {
                @Override
                public void onSuccess(final String data) {
                    // Registering the file as a resource runs on a new thread, so success or fail
                    // is called from that thread, not from the capture callback.
                    ActivityUtils.createThread("convert res url").start(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The capture result string is registered with LocalResManager as
                                // an IMAGE and turned into a URL for the page.
                                // FileNotFoundException from either step is reported as 66604.
                                LocalResModel res = LocalResManager.getInstance().addRes(data, LocalResManager.FileType.IMAGE);
                                JSONObject result = buildScreenshotResult(LocalResManager.getInstance().localResModelToUrl(res));
                                success(result, req.callbackId);
                            } catch (FileNotFoundException e) {
                                fail(buildErrorResult(66604, "convert res url failed"), req.callbackId);
                            }
                        }
                    });
                }
                
                @Override
                public void onException(String code, String reason) {
                    fail(buildErrorResult(code, reason), req.callbackId);
                }
                
                @Override
                public void onProgress(String data, int progress) {
                }
            });
            return ActionResponse.furtherResponse();
        } else {
            return new ActionResponse(Status.ERROR,
                    buildErrorResult(66400, "No params"));
        }
    }
    
    /**
     * Wraps the URL as {"filePath": path}. A JSONException is printed and an empty object is
     * returned.
     */
    private JSONObject buildScreenshotResult(String path) {
        JSONObject json = new JSONObject();
        try {
            json.put("filePath", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    
    /**
     * Opens the screen for creating a multi-person video conference, filled in with a title and,
     * when staff IDs are given, their uids. It needs an Activity context because the navigation
     * call takes an Activity. It answers OK right after navigating, so the JS side learns nothing
     * about whether a conference is actually created.
     */
    @PluginAction(async = true)
    public ActionResponse videoConfCall(final ActionRequest req) {
        RuntimeTrace.trace(MODULE, TAG, "receive videoConfCall js api");
        if (req != null && req.args != null) {
            if (!(getContext() instanceof Activity)) {
                return new ActionResponse(Status.ERROR,
                        buildErrorResult(-1, "Invalid context"));
            }
            RuntimeTrace.trace(MODULE, TAG, StringHelper.concat("videoConfCall js api args:",
                    req.args.toString()));
            final String calleeCorpId = req.args.optString("calleeCorpId");
            if (TextUtils.isEmpty(calleeCorpId)) {
                return new ActionResponse(Status.ERROR,
                        buildErrorResult(65400, "No calleeCorpId"));
            }
            // getStaffIds never returns null. A missing or empty array gives an empty list and
            // takes the branch with no uid lookup.
            List<String> calleeStaffIds = getStaffIds(req.args.optJSONArray("calleeStaffIds"));
            final String title = req.args.optString("title");
            if (TextUtils.isEmpty(title)) {
                return new ActionResponse(Status.ERROR,
                        buildErrorResult(65400, "No title"));
            }

            if (calleeStaffIds.isEmpty()) {
                // No callees given: navigate with only the title and answer OK at once.
                Bundle confInfo = new Bundle();
                if (!StringHelper.isEmpty(title)) {
                    confInfo.putString("title", title);
                }
                TelConfInterface.getInterfaceImpl().navToCreateMoziVideoConf((Activity) getContext(), confInfo);
                this.callback(new ActionResponse(Status.OK), req.callbackId);
            } else {
                // All staff IDs are resolved to uids under the one calleeCorpId in a single
                // request.
                mUserDataSource.getUidListByCorpIdAndStaffId(calleeCorpId, calleeStaffIds, new ProxyCallback2<List<Long>>() {
                    @Override
                    public void onSuccess(List<Long> uidLst) {
                        Bundle confInfo = new Bundle();
                        if (!StringHelper.isEmpty(title)) {
                            confInfo.putString("title", title);
                        }
                        if (uidLst != null) {
                            // The uids are joined with ListHelper.join into the "user_id" string.
                            // With a null list, "user_id" is left out and the screen opens with
                            // the title only.
                            confInfo.putString("user_id", ListHelper.join(uidLst));
                        }
                        TelConfInterface.getInterfaceImpl().navToCreateMoziVideoConf((Activity) getContext(), confInfo);
                        callback(new ActionResponse(Status.OK), req.callbackId);
                    }
                    
                    @Override
                    public void onException(String errorCode, String errorMessage) {
                        // A failed lookup answers with error code 4 and the message. errorCode is
                        // not passed on.
                        callback(new ActionResponse(Status.ERROR,
                                buildErrorResult(4, errorMessage)), req.callbackId);
                    }
                });
            }
            return ActionResponse.furtherResponse();
        } else {
            return new ActionResponse(Status.ERROR,
                    buildErrorResult(65400, "No params"));
        }
    }
    
    /**
     * Copies a JSON array into a list of strings with optString, keeping order and duplicates.
     * Non-string elements come out in their string form. A null or empty array yields an empty,
     * non-null list.
     */
    private List<String> getStaffIds(JSONArray jsonArray) {
        List<String> staffIds = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int arrayCount = jsonArray.length();
            for (int i = 0; i < arrayCount; i++) {
                staffIds.add(jsonArray.optString(i));
            }
        }
        return staffIds;
    }
    
    /**
     * Fetches cloud-call information for corpId and passes the returned JSON string to JS as an
     * object. A null result gives 65500. A string that is not a JSON object gives 65600 with the
     * parser's message. A failed call passes its own code and reason through.
     */
    @PluginAction(async = true)
    public ActionResponse getCloudCallInfo(final ActionRequest req) {
        TraceLogger.log(MODULE, TAG, "receive getCloudCallInfo js api");
        if (req != null && req.args != null) {
            TraceLogger.log(MODULE, TAG, StringHelper.concat("getCloudCallInfo js api args:",
                    req.args.toString()));
            String corpId = req.args.optString("corpId");
            if (TextUtils.isEmpty(corpId)) {
                // The message text "No cropId" is what callers receive, even though the key
                // checked is "corpId".
                return new ActionResponse(Status.ERROR,
                        buildErrorResult(65400, "No cropId"));
            }
            
            TelConfInterface.getInterfaceImpl().getCloudCallInfo(corpId, new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    if (data != null) {
                        try {
                            JSONObject json = new JSONObject(data);
                            success(json, req.callbackId);
                        } catch (JSONException exception) {
                            fail(buildErrorResult(65600, exception.getMessage()), req.callbackId);
                        }
                    } else {
                        fail(buildErrorResult(65500, "no cloud call info"), req.callbackId);
                    }
                }
                
                @Override
                public void onException(String code, String reason) {
                    fail(buildErrorResult(code, reason), req.callbackId);
                }
                
                @Override
                public void onProgress(String data, int progress) {
                }
            });
            return ActionResponse.furtherResponse();
        }
        return new ActionResponse(Status.ERROR,
                buildErrorResult(65400, "No params"));
    }
    
    @PluginAction(async = true)
    public ActionResponse getCloudCallList(final ActionRequest req) {
        TraceLogger.log(MODULE, TAG, "receive getCloudCallList js api");
        if (req != null && req.args != null) {
            TraceLogger.log(MODULE, TAG, StringHelper.concat("getCloudCallList js api args:",
                    req.args.toString()));
            
            // The whole args object is serialised and passed through unchecked, so any filter keys
            // are read by getCloudCallRecordList itself. Answers use the same scheme as
            // getCloudCallInfo: null gives 65500, bad JSON gives 65600.
            TelConfInterface.getInterfaceImpl().getCloudCallRecordList(req.args.toString(), new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    if (data != null) {
                        try {
                            JSONObject json = new JSONObject(data);
                            success(json, req.callbackId);
                        } catch (JSONException exception) {
                            fail(buildErrorResult(65600, exception.getMessage()), req.callbackId);
                        }
                    } else {
                        fail(buildErrorResult(65500, "no cloud call record"), req.callbackId);
                    }
                }
                
                @Override
                public void onException(String code, String reason) {
                    fail(buildErrorResult(code, reason), req.callbackId);
                }
                
                @Override
                public void onProgress(String data, int progress) {
                }
            });
            return ActionResponse.furtherResponse();
        }
        return new ActionResponse(Status.ERROR,
                buildErrorResult(65400, "No params"));
    }
    
    @PluginAction(async = true)
    public ActionResponse createCloudCall(final ActionRequest req) {
        TraceLogger.log(MODULE, TAG, "receive createCloudCall js api");
        if (req != null && req.args != null) {
            // Needs an Activity context because createCloudCall is handed one.
            if (!(getContext() instanceof Activity)) {
                return new ActionResponse(Status.ERROR,
                        buildErrorResult(-1, "Invalid context"));
            }
            TraceLogger.log(MODULE, TAG, StringHelper.concat("createCloudCall js api args:",
                    req.args.toString()));
    
            // The fixed string "jsapi" is passed with the serialised args. The JSON string
            // returned is parsed and sent back as an object, with a null result giving 65500 and
            // bad JSON giving 65600.
            TelConfInterface.getInterfaceImpl().createCloudCall((Activity) getContext(), "jsapi", req.args.toString(),
                    new Callback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            if (data != null) {
                                try {
                                    JSONObject json = new JSONObject(data);
                                    success(json, req.callbackId);
                                } catch (JSONException exception) {
                                    fail(buildErrorResult(65600, exception.getMessage()), req.callbackId);
                                }
                            } else {
                                fail(buildErrorResult(65500, "createCloudCall failed"), req.callbackId);
                            }
                        }
                        
                        @Override
                        public void onException(String code, String reason) {
                            fail(buildErrorResult(code, reason), req.callbackId);
                        }
                        
                        @Override
                        public void onProgress(String data, int progress) {
                        }
                    }
            
            );
            return ActionResponse.furtherResponse();
        }
        return new ActionResponse(Status.ERROR,
                buildErrorResult(65400, "No params"));
    }


    /**
     * Synchronous action that returns {"support": true|false} directly in the ActionResponse, from
     * showCollaborativeEntry.
     */
    @PluginAction
    public ActionResponse isSupportTeamworkConf(ActionRequest request) {
        boolean support = TelConfInterface.getInterfaceImpl().showCollaborativeEntry();
        TraceLogger.log(MODULE, TAG, StringHelper.concatObjects("isSupportTeamworkConf support = ", support));
        JSONObject json = new JSONObject();
        try {
            json.put("support", support);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ActionResponse(Status.OK, json);
    }

    /**
     * Synchronous action that forwards presenter_uid and is_following as strings, each "" when
     * absent. Any exception thrown by the update gives error 3, and missing params give error 2.
     * These codes differ from the 654xx codes used by the other actions.
     */
    @PluginAction(async = false)
    public ActionResponse docRoomStatusChanged(ActionRequest request) {
        TraceLogger.log(MODULE, TAG, "doc room status change js api");
        if (request != null && request.args != null) {
            try {
                TelConfInterface.getInterfaceImpl().updateCollaborativeDocRoomStatus(
                        request.args.optString("presenter_uid"),
                        request.args.optString("is_following"));
                return new ActionResponse(Status.OK, "docRoomStatusChanged success");
            } catch (Exception e) {
                TraceLogger.log(MODULE, TAG, "docRoomStatusChanged failed "+ e.getMessage());
                return new ActionResponse(Status.ERROR,
                        buildErrorResult(3, e.getMessage()));
            }
        } else {
            return new ActionResponse(Status.ERROR,
                    buildErrorResult(2, "No params"));
        }
    }

    @PluginAction(async = false)
    public ActionResponse openLink(ActionRequest request) {
        TraceLogger.log(MODULE, TAG, "open link js api");
        if (request != null && request.args != null) {
            try {
                // extraInfo stays empty when the request has no extraInfo object. When the object
                // exists, all four keys are always put, with "" for any field that is missing.
                Map<String, Object> extraInfo = new HashMap<>();
                JSONObject extraInfoJson = request.args.optJSONObject("extraInfo");
                if (extraInfoJson != null) {
                    extraInfo.put("dentryId", extraInfoJson.optString("dentryId"));
                    extraInfo.put("spaceId", extraInfoJson.optString("spaceId"));
                    extraInfo.put("title", extraInfoJson.optString("title"));
                    extraInfo.put("docExt", extraInfoJson.optString("docExt"));
                }
                // url and type are passed on as "" when absent. Any exception from the call is
                // caught below and returned as error 3.
                TelConfInterface.getInterfaceImpl().collaborativeOpenLink(
                        request.args.optString("url"),
                        request.args.optString("type"),
                        extraInfo
                );
                return new ActionResponse(Status.OK, "openLink success");
            } catch (Exception e) {
                TraceLogger.log(MODULE, TAG, "openLink failed "+ e.getMessage());
                return new ActionResponse(Status.ERROR,
                        buildErrorResult(3, e.getMessage()));
            }
        } else {
            return new ActionResponse(Status.ERROR,
                    buildErrorResult(2, "No params"));
        }
    }

    /**
     * Triggers a new group photo and reports success at once, without waiting for any result. The
     * answer goes through callbackId, and the return value only marks it as deferred.
     */
    @PluginAction
    public ActionResponse retakeGroupPhoto(ActionRequest request) {
        TraceLogger.log(MODULE_NEW, TAG, "receive retake js api call");
        if (request != null && request.args != null) {
            TelConfInterface.getInterfaceImpl().takeVideoConfGroupPhoto();
            this.success(request.callbackId);
            return ActionResponse.furtherResponse();
        } else {
            return new ActionResponse(Status.ERROR,
                    buildErrorResult(65400, "No params"));
        }
    }
    
    /**
     * Opens the create-conference screen with uids given directly, so no staff ID lookup is
     * needed. It answers success right after navigating.
     */
    @PluginAction(async = true)
    public ActionResponse createVideoConf(ActionRequest request) {
        RuntimeTrace.trace(MODULE, TAG, "receive createVideoConf js api");
        if (request != null && request.args != null) {
            if (!(getContext() instanceof Activity)) {
                return new ActionResponse(Status.ERROR,
                        buildErrorResult(-1, "Invalid context"));
            }
            RuntimeTrace.trace(MODULE, TAG, StringHelper.concat("createVideoConf js api args:",
                    request.args.toString()));
    
            JSONArray array = request.args.optJSONArray("calleeUids");
            List<Long> uids = new ArrayList<>();
            if (array != null && array.length() > 0) {
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    // optLong yields 0 for elements that are not numbers. For example, [12, "x"]
                    // becomes [12, 0].
                    uids.add(array.optLong(i));
                }
            }
            String title = request.args.optString("title");
            // Unlike videoConfCall, this also rejects a title made only of whitespace. For
            // example, "   " gives error 65400 here.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
                return new ActionResponse(Status.ERROR,
                        buildErrorResult(65400, "No title"));
            }
    
    
            Bundle confInfo = new Bundle();
            if (!StringHelper.isEmpty(title)) {
                confInfo.putString("title", title);
            }
            // "user_id" is always put, even when the uid list is empty.
            confInfo.putString("user_id", ListHelper.join(uids));
            TelConfInterface.getInterfaceImpl().navToCreateMoziVideoConf((Activity) getContext(), confInfo);
            success(request.callbackId);
            return ActionResponse.furtherResponse();
        } else {
            return new ActionResponse(Status.ERROR,
                    buildErrorResult(65400, "No params"));
        }
    }
    
    /**
     * Joins a scheduled conference by scheduleConfId, which is required. recurrenceConfId is
     * optional and passed as "" when absent. The answer comes from the navigation callback. Its
     * error codes are only traced, and JS always receives 65600 on failure.
     */
    @PluginAction(async = true)
    public ActionResponse joinScheduleConf(final ActionRequest req) {
        RuntimeTrace.trace(MODULE, TAG, "receive joinScheduleConf js api");
        if (req != null && req.args != null) {
            if (!(getContext() instanceof Activity)) {
                return new ActionResponse(Status.ERROR,
                        buildErrorResult(-1, "Invalid context"));
            }
            RuntimeTrace.trace(MODULE, TAG, StringHelper.concat("joinScheduleConf js api args:",
                    req.args.toString()));
            // StringPair3 carries the schedule id first and the recurrence id second.
            StringPair3 scheduledConferenceInfo = new StringPair3();
            scheduledConferenceInfo.first = req.args.optString("scheduleConfId");
            if (TextUtils.isEmpty(scheduledConferenceInfo.first)) {
                return new ActionResponse(Status.ERROR,
                        buildErrorResult(65400, "No scheduleConfId"));
            }
            scheduledConferenceInfo.second = req.args.optString("recurrenceConfId");
            TelConfInterface.getInterfaceImpl().navToJoinScheduledConf(getContext(),
                    scheduledConferenceInfo, new DataCallback<Void>() {
                @Override
                public void onDataReceived(Void data) {
                    success(req.callbackId);
                }
    
                @Override
                public void onException(String s, String s1) {
                    RuntimeTrace.trace(MODULE, TAG, StringHelper.concat("joinScheduleConf exception:s=", s, ";s=", s1));
                    fail(buildErrorResult(65600, "joinScheduleConf failed"), req.callbackId);
                }
    
                @Override
                public void onProgress(Object data, int i) {
        
                }
            });
            return ActionResponse.furtherResponse();
        } else {
            return new ActionResponse(Status.ERROR,
                    buildErrorResult(65400, "No params"));
        }
    }
    
    /**
     * Joins a conference by roomId, or by roomCode when roomId is empty. If both are given,
     * roomCode is ignored. A room code is first resolved to a conference id. When neither is
     * given, error 65400 is returned at once instead of being deferred.
     */
    @PluginAction(async = true)
    public ActionResponse joinVideoConf(final ActionRequest req) {
        RuntimeTrace.trace(MODULE, TAG, "receive joinVideoConf js api");
        if (req != null && req.args != null) {
            if (!(getContext() instanceof Activity)) {
                return new ActionResponse(Status.ERROR,
                        buildErrorResult(-1, "Invalid context"));
            }
            RuntimeTrace.trace(MODULE, TAG, StringHelper.concat("joinVideoConf js api args:",
                    req.args.toString()));
            String confId = req.args.optString("roomId");
            String roomCode = req.args.optString("roomCode");
            if (!TextUtils.isEmpty(confId)) {
                // Success is reported right after navigation starts. The outcome of the join
                // itself is not reported.
                TelConfInterface.getInterfaceImpl().navToJoinConf(getContext(), confId);
                success(req.callbackId);
            } else if (!TextUtils.isEmpty(roomCode)) {
                NameHolder queryRoomCodeInfo = new NameHolder();
                queryRoomCodeInfo.name = roomCode;
                TelConfInterface.getInterfaceImpl().getJoinInfoWithRoomCode(queryRoomCodeInfo, new Callback<MoziConfInfoObject>() {
                    @Override
                    public void onSuccess(MoziConfInfoObject confInfoObj) {
                        // A null lookup result and a lookup failure give the same 65400 answer.
                        // The failure's codes are only traced.
                        if (null == confInfoObj) {
                            RuntimeTrace.trace(MODULE, TAG, StringHelper.concat("joinVideoConf MoziConfInfoObject null"));
                            fail(buildErrorResult(65400, "get join info by room code failed"), req.callbackId);
                        } else {
                            TelConfInterface.getInterfaceImpl().navToJoinConf(getContext(), confInfoObj.confId);
                            success(req.callbackId);
                        }
                    }
        
                    @Override
                    public void onException(String s, String s1) {
                        RuntimeTrace.trace(MODULE, TAG, StringHelper.concat("joinVideoConf getJoinInfoWithRoomCode exception:s=", s, ";s=", s1));
                        fail(buildErrorResult(65400, "get join info by room code failed"), req.callbackId);
                    }
        
                    @Override
                    public void onProgress(MoziConfInfoObject moziConfInfoObject, int i) {
            
                    }
                });
            } else {
                RuntimeTrace.trace(MODULE, TAG, "joinVideoConf illegal args");
                return new ActionResponse(Status.ERROR,
                        buildErrorResult(65400, "no roomId and roomCode"));
            }
            return ActionResponse.furtherResponse();
        } else {
            return new ActionResponse(Status.ERROR,
                    buildErrorResult(65400, "No params"));
        }
    }
    
    /**
     * Holds the pending videoCall: the callee's IDs as the caller passed them, the uid they
     * resolved to, the JS callbackId to answer, and confId, which stays null until createVideoCall
     * succeeds.
     */
    static class VideoCallRequest {
        private String calleeStaffId;
        private String calleeCorpId;
        private long calleeUid;
        private String confId;
        private String callbackId;
    }
    
    /**
     * Maps a record uid back to the corp and staff IDs shown to JS, and returns "" for unknown
     * uids.
     */
    interface UidMapper {
        String getCorpId(long uid);
        
        String getStaffId(long uid);
    }
    
    /**
     * Overrides a fetched record with the end code from the broadcast. 15487 sets statusCode to
     * 65487. 0 or 10004 sets statusCode to 65200. Both set hangupTime to the current time. Any
     * other end code leaves the record unchanged. For example, a broadcast with no confEndCode
     * extra (0) turns the record's status into 65200.
     */
    private void fixRecordWithLocalInfo(ConfRecord record, int confEndCode) {
        if (null == record) {
            return;
        }
        if (confEndCode == 15487) {
            record.type = 65487;
            record.updateTime = ActivityUtils.getCurrentTime();
        } else if (confEndCode == 0 || confEndCode == 10004) {
            record.type = 65200;
            record.updateTime = ActivityUtils.getCurrentTime();
        }
    }
}
