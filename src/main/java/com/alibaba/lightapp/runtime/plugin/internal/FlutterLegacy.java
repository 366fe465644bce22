/*
 * Bridges JS calls to contact services for a few features. getUserInfo fetches the current user's
 * profile and always answers through success, with an empty object when no profile is available.
 * startRadar starts a friend radar at an interval given in seconds; its detections and errors are
 * pushed to JS as named events through dispatchEvent, not through a callback. stopRadar and
 * onDestroy both stop the radar, so it does not keep running after the plugin is gone.
 * sendFriendRequest settles its callback with success or fail.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.FriendRadarPersonObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.wukong.Callback;

import java.util.List;

import org.json.JSONObject;

import taurus.DataCallback;
import taurus.JsonUtils3;
import taurus.Logger3;

public class FlutterLegacy extends Plugin {
    private static final String TAG = "FlutterLegacy";

    private static final String KEY_UID = "uid";
    private static final String KEY_NICK = "nick";
    private static final String KEY_AVATAR_MEDIA_ID = "avatarMediaId";

    private static final String KEY_INTERVAL = "interval";
    private static final String KEY_UID_ID = "uId";
    private static final String KEY_REMARK = "remark";

    /**
     * Event names dispatched to JS for radar detections and radar errors; the KEY_ constants after
     * each name are the payload keys.
     */
    private static final String EVENT_RADAR_DETECTED_PERSONS = "contact_radar_detectedPersons";
    private static final String KEY_PERSONS = "persons";

    private static final String EVENT_RADAR_DETECTED_ERROR = "contact_radar_detectError";
    private static final String KEY_ERR_CODE = "errcode";
    private static final String KEY_ERR_DESC = "errdesc";

    @PluginAction(async = true)
    public ActionResponse getUserInfo(final ActionRequest req) {
        ContactInterface.getInterfaceImpl().getUserProfile(
                UserEngineInterface.getInterfaceImpl().getCurrentUid(),
                new DataCallback<UserProfileObject>() {
                    @Override
                    public void onDataReceived(UserProfileObject object) {
                        // A null profile is only logged and still passed on, which produces a
                        // success with an empty object.
                        if (object == null) {
                            Logger3.log("lightapp", TAG, "getUserInfo err: null object");
                        }
                        onUserInfoCallback(req, object);
                    }

                    @Override
                    public void onException(String code, String desc) {
                        Logger3.log("lightapp", TAG, CommonUtils.getAppendString("getUserInfo err: code=", code, ",reason=", desc));
                        // A lookup error is also answered with success and an empty object, never
                        // with fail.
                        onUserInfoCallback(req, null);
                    }

                    @Override
                    public void onProgress(Object o, int i) {
                    }
                }
        );

        return ActionResponse.furtherResponse();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the radar when the plugin is destroyed, even if stopRadar was never called.
        ContactInterface.getInterfaceImpl().stopFriendRadar();
    }

    /**
     * Copies uid, nick and avatarMediaId into the result. If a put throws, the fields added so far
     * are kept and success is still sent.
     */
    private void onUserInfoCallback(ActionRequest request, UserProfileObject object) {
        JSONObject result = new JSONObject();
        if (object != null) {
            try {
                result.put(KEY_UID, object.uid);
                result.put(KEY_NICK, object.nick);
                result.put(KEY_AVATAR_MEDIA_ID, object.avatarMediaId);
            } catch (Exception e) {
                Logger3.log("lightapp", TAG, CommonUtils.getAppendString("onUserInfoCallback json err=", e.getMessage()));
            }
        }
        success(result, request.callbackId);
    }

    @PluginAction(async = true)
    public ActionResponse startRadar(ActionRequest request) {
        // 默认值为2秒
        long interval = request.args.optLong(KEY_INTERVAL, 2);
        // The interval argument is in seconds and is multiplied to milliseconds; the default of 2
        // gives 2000 ms.
        ContactInterface.getInterfaceImpl().startFriendRadarWithInterval(interval * 1000L, new Callback<List<FriendRadarPersonObject>>() {
            @Override
            public void onSuccess(List<FriendRadarPersonObject> personList) {
                // persons holds the list as a JSON string, not as a nested array. For a null list,
                // putting a null value leaves the key out, so the event carries an empty object.
                String friendRadarPersonStr = (personList != null) ? JsonUtils3.toJson(personList) : null;
                JSONObject obj = new JSONObject();
                try {
                    obj.put(KEY_PERSONS, friendRadarPersonStr);
                } catch (Exception e) {
                    Logger3.log("lightapp", TAG, "Radar persons convert json failed.");
                }
                // Each result is sent as an event rather than through the request callback, so one
                // startRadar call can feed any number of results.
                dispatchEvent(EVENT_RADAR_DETECTED_PERSONS, obj);
            }

            @Override
            public void onException(String s, String s1) {
                Logger3.log("lightapp", TAG, CommonUtils.getAppendString("Radar detect with error,code=", s, ",reason=", s1));
                JSONObject obj = new JSONObject();
                try {
                    obj.put(KEY_ERR_CODE, s);
                    obj.put(KEY_ERR_DESC, s1);
                } catch (Exception e) {
                    Logger3.log("lightapp", TAG, "Radar error convert json failed.");
                }
                // Radar errors go out as their own event, carrying errcode and errdesc.
                dispatchEvent(EVENT_RADAR_DETECTED_ERROR, obj);
            }

            @Override
            public void onProgress(List<FriendRadarPersonObject> friendRadarPersonObjects, int i) {
            }
        });
        // Returns OK at once; detection results reach JS only through the events above.
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    public ActionResponse stopRadar(ActionRequest request) {
        ContactInterface.getInterfaceImpl().stopFriendRadar();
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    public ActionResponse sendFriendRequest(final ActionRequest req) {
        // A missing uId becomes 0 and a missing remark becomes an empty string; both are passed on
        // unchecked.
        long uid = req.args.optLong(KEY_UID_ID);
        String remark = req.args.optString(KEY_REMARK);
        ContactInterface.getInterfaceImpl().sendFriendRequestWithUid(uid, remark, new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The cast selects the JSONObject overload of success, so the call succeeds with
                // no payload.
                success((JSONObject) null, req.callbackId);
            }

            @Override
            public void onException(String s, String s1) {
                Logger3.log("lightapp", TAG, CommonUtils.getAppendString("sendFriendRequestWithUid error,code=", s, ",reason=", s1));
                // Only the description string is passed to JS; the code string is only logged.
                fail(buildErrorResult(3, s1), req.callbackId);
            }

            @Override
            public void onProgress(Void aVoid, int i) {
            }
        });

        return ActionResponse.furtherResponse();
    }
}
