/*
 * Controls screen projection from a light app, either a local projection through FocusInterface or
 * a meeting projection through TelConfProjectionInterface. onCreate reads the audio-switch config
 * into mEnableAudioSwitch and initialises projection. The rest of the lifecycle shows a floating
 * view while paused and hides it on resume. onDestroy unregisters the status handlers and releases
 * projection. register attaches two status handlers that republish every status change on the
 * "focus" channel. The action methods report the current state, start or stop either kind of
 * projection, and toggle the floating view. The audio flag read at creation decides whether audio
 * state is reported and whether it is passed when starting a local projection.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.projection.FocusInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.TelConfProjectionInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.ActivityUtils;
import taurus.DataCallback;
import taurus.JsonUtils3;
import taurus.LongParser;
import taurus.StringUtils2;

/**
 * getContext() is cast to Activity in several places, so the plugin must be attached to an
 * Activity context or those casts throw ClassCastException.
 */
public class Focus extends Plugin {

    public static final String MODULE = "sdevice";

    public static final String CODE = "code";

    public static final String CLARITY = "clarity";

    public static final String TYPE = "type";

    public static final String BIZ_TYPE = "bizType";

    public static final String UIDS = "uids";

    /**
     * Topic under which both status handlers publish projection status changes.
     */
    public static final String KEY_PARAMS = "projectionChanged";

    public static final String ENABLE_PROJECT_AUDIO = "enableProjectAudio";

    /**
     * Config key read once in onCreate to set mEnableAudioSwitch.
     */
    public static final String PROJ_AUDIO_SWICH_ENABLE_ANDROID = "enable_audio_projection_switch_android";

    /**
     * These values are matched case-insensitively against the type argument and reported back as
     * currentType.
     */
    public static final String LOCAL_PROJECTION = "local";
    public static final String MEETIGN_PROJECTION = "meeting";

    /**
     * Written only in onCreate and false until then. It decides whether status output includes
     * enableProjectAudio and which startProjection branch runs.
     */
    private boolean mEnableAudioSwitch = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Falls back to false when the config has no value for this key.
        mEnableAudioSwitch = GaeaConfigInterface.getInstance().getBooleanValue(MODULE, PROJ_AUDIO_SWICH_ENABLE_ANDROID, false);
        FocusInterface.getInterfaceImpl().initProjection((Activity)getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The floating view is opened only when a local projection is running; onResume closes it
        // again.
        if (FocusInterface.getInterfaceImpl().isProjectionRuning()) {
            FocusInterface.getInterfaceImpl().openFocusFloatingView((Activity)getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FocusInterface.getInterfaceImpl().closeFocusFloatingView();
    }

    @Override
    public void onDestroy() {
        // Both handlers are detached before projection is released, so no status change is
        // published from a plugin being torn down.
        TelConfProjectionInterface.getInterfaceImpl().unregistStatusHandler(mMeetingStatusHandler);
        FocusInterface.getInterfaceImpl().unregistStatusHandler(mLocalStatusHandler);
        FocusInterface.getInterfaceImpl().releaseProjection();
        super.onDestroy();
    }

    @PluginAction(async = false)
    public ActionResponse checkEnvironment(ActionRequest request) {
        RuntimeTrace.trace("lightapp", TAG, "[checkEnvironment]");
        JSONObject result = new JSONObject();
        try {
            // Reports network availability, network type and whether focus projection is
            // supported.
            result.put("networkEnable", ActivityUtils.isNetworkAvailable(getContext()));
            result.put("networkType", ActivityUtils.getNetworkType(getContext()));
            result.put("focusEnable", FocusInterface.getInterfaceImpl().isFocusSupport());
        } catch (JSONException e) {
            // A JSON failure is only traced; the call still returns OK with whatever keys were
            // set.
            traceException(e);
        }

        return new ActionResponse(ActionResponse.Status.OK, result);
    }

    @PluginAction(async = true)
    public ActionResponse getCurrentProjectionData(final ActionRequest request) {
        RuntimeTrace.trace("lightapp", TAG, "[getCurrentProjectionStatus]");
        final JSONObject data = new JSONObject();
        final String callbackId = request.callbackId;
        try {
            // Local projection is checked first, then meeting projection, then idle, so if both
            // report running the response describes the local one.
            if (FocusInterface.getInterfaceImpl().isProjectionRuning()) {
                JSONObject status = new JSONObject();
                status.put("currentType", LOCAL_PROJECTION);
                // A local projection that is still preparing is reported as "processing";
                // otherwise it is "started".
                status.put("localStatus", FocusInterface.getInterfaceImpl().isProjectionPreparing() ? "processing" : "started");
                setAudioState(status);
                data.put("status", status);
                data.put(CODE, FocusInterface.getInterfaceImpl().getCastCode());
                success(data, callbackId);
            } else if (TelConfProjectionInterface.getInterfaceImpl().isProjectionRunning()) {
                JSONObject status = new JSONObject();
                status.put("currentType", MEETIGN_PROJECTION);
                status.put("meetingStatus", "started");
                setAudioState(status);
                data.put("status", status);
                // Participant ids arrive as strings and are turned into longs, dropping zeros,
                // before profiles are looked up.
                List<String> usersString = TelConfProjectionInterface.getInterfaceImpl().getUsers();
                // In this branch the response is sent later from the profile callback, which fills
                // the same final data object.
                ContactInterface.getInterfaceImpl().getUserProfileList(convetToUids(usersString), new DataCallback<List<UserProfileObject>>() {
                    @Override
                    public void onDataReceived(List<UserProfileObject> list) {
                        // A null profile list is answered with an error instead of an empty member
                        // list.
                        if (list == null) {
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "no user")), callbackId);
                            return;
                        }
                        JSONObject members = new JSONObject();
                        JSONArray users = new JSONArray();
                        JSONArray devices = new JSONArray();

                        try {
                            for (UserProfileObject object : list) {
                                if (object == null) continue;
                                JSONObject profile = new JSONObject();
                                profile.put("name", object.nick);
                                profile.put("uid", String.valueOf(object.uid));
                                profile.put("avatar", object.avatarMediaId);

                                // The signed-in user goes into currentUser. Everyone else is split
                                // into devices or users by userType.
                                if (object.uid != MainModuleInterface.getInterfaceImpl().getUid()) {
                                    // userType 4 marks a device rather than a person
                                    if (object.userType == 4) {
                                        devices.put(profile);
                                    } else {
                                        users.put(profile);
                                    }
                                } else {
                                    data.put("currentUser", profile);
                                }
                            }
                            members.put("users", users);
                            members.put("devices", devices);
                            data.put("memberInfo", members);

                        } catch (Exception e) {
                            // A failure while building members is only traced; OK is still sent
                            // with the partial data.
                            traceException(e);
                        }

                        callback(new ActionResponse(ActionResponse.Status.OK, data), callbackId);
                    }

                    @Override
                    public void onException(String s, String s1) {
                        // Only the description string s1 reaches JS.
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, s1)), callbackId);
                    }

                    @Override
                    public void onProgress(Object o, int i) {
                    }
                });

            } else {
                // With nothing running, both localStatus and meetingStatus are idle and
                // currentType defaults to local.
                JSONObject status = new JSONObject();
                status.put("currentType", LOCAL_PROJECTION);
                status.put("localStatus", "idle");
                status.put("meetingStatus", "idle");
                setAudioState(status);
                data.put("status", status);
                success(data, callbackId);
            }
        } catch (Exception e) {
            // Exceptions thrown before the asynchronous lookup fail the call with the exception
            // message.
            traceException(e);
            fail(buildErrorResult(3, e.getMessage()), callbackId);
        }

        return ActionResponse.furtherResponse();
    }

    /**
     * Adds enableProjectAudio as 1 or 0 only when the audio switch is on; otherwise the key is
     * absent.
     */
    private void setAudioState(JSONObject object) throws JSONException {
        if (mEnableAudioSwitch) {
            int isEnable = FocusInterface.getInterfaceImpl().isAudioEnable() ? 1 : 0;
            object.put(ENABLE_PROJECT_AUDIO, isEnable);
        }
    }

    /**
     * Parses each id with LongParser and keeps only non-zero results; for example ["12","0"] gives
     * [12].
     */
    private List<Long> convetToUids(List<String> uids) {
        List<Long> uidsList = new ArrayList<Long>();
        for (String uid : uids) {
            long id = LongParser.parseLong(uid);
            if (id != 0) {
                uidsList.add(id);
            }
        }
        return uidsList;
    }

    @PluginAction(async = true)
    public ActionResponse startProjection(ActionRequest request) {
        RuntimeTrace.trace("lightapp", TAG, "[startProjection]");
        // Absent args fail the call through the callback, and the deferred response is still
        // returned.
        if (request == null || request.args == null) {
            fail(buildErrorResult(2, "No params"), request.callbackId);
            return ActionResponse.furtherResponse();
        }
        try {
            // The two branches handle meeting projection the same way. They differ only in that
            // local projection here also passes the audio flag.
            if (mEnableAudioSwitch) {
                String type = request.args.optString(TYPE);
                if (MEETIGN_PROJECTION.equalsIgnoreCase(type)) {
                    // Ids are gathered from both the users and the devices arrays of the uids
                    // object.
                    List<Long> uids = getUids(request.args.optJSONObject(UIDS));
                    if (uids.isEmpty()) {
                        fail(buildErrorResult(2, "null params"), request.callbackId);
                    } else {
                        Bundle params = new Bundle();
                        // The conference is created with bizType passed as a string in the Bundle.
                        params.putString(BIZ_TYPE, "2");
                        TelConfInterface.getInterfaceImpl().createBoxDeviceVideoConf(getContext(), uids, params);
                        success(request.callbackId);
                    }
                } else if (LOCAL_PROJECTION.equalsIgnoreCase(type)) {
                    String code = request.args.optString(CODE);
                    String clarity = request.args.optString(CLARITY);
                    // Only an enableProjectAudio value of exactly 1 turns audio on; a missing
                    // value or any other number gives false.
                    boolean enableProjectAudio = request.args.optInt(ENABLE_PROJECT_AUDIO, 0) == 1;
                    FocusInterface.getInterfaceImpl().startProjection((Activity) getContext(), code, clarity, Boolean.valueOf(enableProjectAudio));
                    success(request.callbackId);
                } else {
                    fail(buildErrorResult(2, "unknown type"), request.callbackId);
                }
            } else {
                String type = request.args.optString(TYPE);
                String code = request.args.optString(CODE);
                String clarity = request.args.optString(CLARITY);
                JSONObject uidsJson = request.args.optJSONObject(UIDS);

                if (MEETIGN_PROJECTION.equalsIgnoreCase(type)) {
                    List<Long> uids = getUids(uidsJson);
                    if (uids.isEmpty()) {
                        fail(buildErrorResult(2, "null params"), request.callbackId);
                    } else {
                        Bundle params = new Bundle();
                        params.putString(BIZ_TYPE, "2");
                        TelConfInterface.getInterfaceImpl().createBoxDeviceVideoConf(getContext(), uids, params);
                        success(request.callbackId);
                    }
                } else if (LOCAL_PROJECTION.equalsIgnoreCase(type)) {
                    FocusInterface.getInterfaceImpl().startProjection((Activity) getContext(), code, clarity);
                    success(request.callbackId);
                } else {
                    fail(buildErrorResult(2, "unknown type"), request.callbackId);
                }
            }
        } catch (Exception e) {
            traceException(e);
            fail(buildErrorResult(3, e.getMessage()), request.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Collects non-zero ids from users and then from devices; for example
     * {"users":[1,0,2],"devices":[3]} gives [1,2,3]. getJSONArray throws when a key is missing,
     * and the catch keeps whatever ids were added before the throw.
     */
    private List<Long> getUids(JSONObject object) {
        List<Long> uids = new ArrayList<Long>();
        if (object != null) {
            try {
                JSONArray users = object.getJSONArray("users");
                if (users != null && users.length() > 0) {
                    int size = users.length();
                    for(int i = 0; i < size; i++) {
                        // optLong gives 0 for a non-numeric entry, so such entries are skipped
                        // like explicit zeros.
                        long id = users.optLong(i);
                        if (id != 0) {
                            uids.add(id);
                        }
                    }
                }
                JSONArray devices = object.getJSONArray("devices");
                if (devices != null && devices.length() > 0) {
                    int size = devices.length();
                    for(int i = 0; i < size; i++) {
                        long id = devices.optLong(i);
                        if (id != 0) {
                            uids.add(id);
                        }
                    }
                }
            } catch (Exception e) {
                traceException(e);
            }
        }
        return uids;
    }

    /**
     * Writes the full stack trace to the runtime trace; no error is raised to the caller.
     */
    private void traceException(Throwable exception) {
        RuntimeTrace.trace("lightapp", TAG, StringUtils2.joinStrings(new String[]{"exception ", StringUtils2.stackTraceOf(exception)}));
    }

    @PluginAction(async = false)
    public ActionResponse stopProjection(ActionRequest request) {
        RuntimeTrace.trace("lightapp", TAG, "[stopProjection]");
        // Local projection is stopped only if it is running, but the meeting stopProjection call
        // is always made.
        if (FocusInterface.getInterfaceImpl().isProjectionRuning()) {
            FocusInterface.getInterfaceImpl().stopProjection((Activity)getContext());
        }
        TelConfProjectionInterface.getInterfaceImpl().stopProjection();
        JSONObject result = new JSONObject();

        return new ActionResponse(ActionResponse.Status.OK, result);
    }

    @PluginAction(async = false)
    public ActionResponse register(ActionRequest request) {
        RuntimeTrace.trace("lightapp", TAG, "[register]");
        // Pairs with unRegister and onDestroy, which detach the same two handler instances.
        TelConfProjectionInterface.getInterfaceImpl().registStatusHandler(mMeetingStatusHandler);
        FocusInterface.getInterfaceImpl().registStatusHandler(mLocalStatusHandler);
        JSONObject result = new JSONObject();

        return new ActionResponse(ActionResponse.Status.OK, result);
    }

    @PluginAction(async = false)
    public ActionResponse unRegister(ActionRequest request) {
        RuntimeTrace.trace("lightapp", TAG, "[unRegister]");
        TelConfProjectionInterface.getInterfaceImpl().unregistStatusHandler(mMeetingStatusHandler);
        FocusInterface.getInterfaceImpl().unregistStatusHandler(mLocalStatusHandler);
        JSONObject result = new JSONObject();

        return new ActionResponse(ActionResponse.Status.OK, result);
    }

    /**
     * Opens the floating view unconditionally, unlike onPause, which opens it only while a
     * projection runs.
     */
    @PluginAction(async = false)
    public ActionResponse openFocusFloatingView(ActionRequest request) {
        RuntimeTrace.trace("lightapp", TAG, "[openFocusFloatingView]");
        FocusInterface.getInterfaceImpl().openFocusFloatingView((Activity)getContext());
        JSONObject result = new JSONObject();
        return new ActionResponse(ActionResponse.Status.OK, result);
    }

    @PluginAction(async = false)
    public ActionResponse closeFocusFloatingView(ActionRequest request) {
        RuntimeTrace.trace("lightapp", TAG, "[closeFocusFloatingView]");
        FocusInterface.getInterfaceImpl().closeFocusFloatingView();
        JSONObject result = new JSONObject();
        return new ActionResponse(ActionResponse.Status.OK, result);
    }

    /**
     * Parses the status string as JSON, using an empty object when the string is empty, and
     * publishes it on the "focus" channel under KEY_PARAMS. Text that is not valid JSON throws, is
     * traced, and nothing is published.
     */
    private FocusInterface.StatusHandler mLocalStatusHandler = new FocusInterface.StatusHandler() {
        @Override
        public void onStatusChange(String result) {
            Log.i(TAG, "onStatusChange: " + result);
            JSONObject json = new JSONObject();
            try {
                if (!TextUtils.isEmpty(result)) {
                    json = new JSONObject(result);
                }
                LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel("focus").publish(KEY_PARAMS, false, JsonUtils3.wrap(json.toString()));
            } catch (Exception e) {
                traceException(e);
            }
        }
    };

    /**
     * Same publishing path as mLocalStatusHandler, for meeting projection status, but without the
     * log line.
     */
    private TelConfProjectionInterface.StatusHandler mMeetingStatusHandler = new TelConfProjectionInterface.StatusHandler() {
        @Override
        public void onStatusChange(String result) {
            JSONObject json = new JSONObject();
            try {
                if (!TextUtils.isEmpty(result)) {
                    json = new JSONObject(result);
                }
                LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel("focus").publish(KEY_PARAMS, false, JsonUtils3.wrap(json.toString()));
            } catch (Exception e) {
                traceException(e);
            }
        }
    };
}
