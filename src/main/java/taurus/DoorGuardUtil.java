/*
 * Static helpers for door guard conferences: recognising them by conference type, reading the
 * caller's display name from the conference's ext info, and opening the door device remotely.
 * openDoor follows the same request flow as the presenter but reports through a Callback3 instead
 * of toasts.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.external.hardware.idl.model.EntranceDeviceResultModel;
import com.alibaba.android.teleconf.external.hardware.idl.model.RemoteControlDoorReqModel;
import com.alibaba.android.teleconf.mozi.external.doorguard.idl.EntranceGuardIService;
import com.alibaba.doraemon.utils.StringUtils;
import com.selrovel.idl.client.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorGuardUtil {

    public static final String TAG = "DoorGuardUtil";
    private static final String SUCCESS_CODE = "0000";

    public static boolean isDoorGuardSession(IConfSession session) {
        // True only when the conference type (the scene string ConfInfo keeps the server's biz type
        // in) is exactly "device_access_control"; a null session or conf info gives false.
        return session != null && session.getConfInfo() != null && TextUtils.equals(session.getConfInfo().getScene(), "device_access_control");
    }

    /**
     * 获取门禁设备访客名称
     */
    public static String getVisitorName(IConfSession session){

        // Default visitor string, returned unless ext info holds a non-empty caller_nick.
        String r = StringResolver.getString(AppResources4.StringIds.dt_mozi_door_guard_visitor);
        if(session != null && session.getConfInfo() != null){
            // ConfInfo keeps the conference's ext info JSON as its subject.
            String extInfo = session.getConfInfo().getSubject();

            if(!TextUtils.isEmpty(extInfo)){
                try {
                    // Malformed JSON is logged and keeps the default. A missing caller_nick gives
                    // an empty string from optString, which also keeps the default.
                    JSONObject jsonObject = new JSONObject(extInfo);
                    String name  = jsonObject.optString("caller_nick");
                    if(!TextUtils.isEmpty(name)){
                        r = name;
                    }
                }catch (JSONException e) {
                    Logger6.error(TAG,e);
                }

            }
        }
        return r;
    }




    /**
     * Every path calls exactly one of onSuccess or onFailure, so callback must not be null. The id
     * and service checks fail synchronously; the other outcomes come later from the service reply.
     */
    public static void openDoor(String deviceUid, final Callback3<Void> callback) {

        if(TextUtils.isEmpty(deviceUid)) {
            CallResult errorResult = CallResult.ofMessages("openDoor failed: device uid null");
            callback.onFailure(errorResult);
            return;
        }
        EntranceGuardIService entranceGuardIService = ServiceFactory.get(EntranceGuardIService.class);
        if(entranceGuardIService == null) {
            CallResult errorResult = CallResult.ofMessages("openDoor failed: service null");
            callback.onFailure(errorResult);
            return;
        }
        RemoteControlDoorReqModel req = new RemoteControlDoorReqModel();
        req.deviceUid = LongParser.parseLong(deviceUid);
        entranceGuardIService.remoteControlDoor(req,new LoadCallback<EntranceDeviceResultModel>(){
            @Override
            public void onLoadSuccess(EntranceDeviceResultModel result) {
                if(result == null){
                    CallResult errorResult = CallResult.ofMessages("openDoor failed: result null");
                    callback.onFailure(errorResult);
                    return;
                }

                // Success passes null, since the result type is Void; a null or non-"0000" code
                // becomes a failure carrying the message and code.
                if(TextUtils.equals(result.code,SUCCESS_CODE)){
                    DDLog.d(TAG,"openDoor success");
                    callback.onSuccess3(null);
                    return;
                }
                CallResult errorResult = CallResult.ofMessages(StringUtils.getAppendString("openDoor failed:"+result.msg,"-",result.code));
                callback.onFailure(errorResult);
            }

            @Override
            public void onException(String code, String s1, Throwable throwable) {
                // Transport errors carry the service's code and message in the failure text.
                CallResult errorResult = CallResult.ofMessages(StringUtils.getAppendString("openDoor exception:",code,"----",s1));
                callback.onFailure(errorResult);
            }
        });
    }
}
