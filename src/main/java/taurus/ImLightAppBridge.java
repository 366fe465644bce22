/*
 * Sends the app's monitoring alarms (AlarmInfo: module, subtype, description, reason map) to the
 * server's client log service, as ClientLogIService.alarm calls. One shared instance serves every
 * caller; the IM engine hands the same object out as a service. A failed send is only logged.
 */
package taurus;

import android.util.Log;

import com.alibaba.wukong.idl.log.client.ClientLogIService;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.idl.service.ResultError;

public class ImLightAppBridge {

    private static final String TAG = "ImLightAppBridge";

    private static final ImLightAppBridge INSTANCE = new ImLightAppBridge();

    public static ImLightAppBridge getInstance() {
        return INSTANCE;
    }

    public void reportAlarm(final AlarmInfo alarmInfo) {
        if (alarmInfo == null) {
            return;
        }
        ClientLogIService service = ServiceFactory.get(ClientLogIService.class);
        if (service == null) {
            Log.w(TAG, "no log service, alarm dropped: " + alarmInfo.moduleName + " " + alarmInfo.subtype);
            return;
        }
        service.alarm(alarmInfo.toAlarmModel(), new ResultCallback13<Void>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void caught(ResultError error, Throwable throwable) {
                Log.w(TAG, "alarm failed: " + alarmInfo.moduleName + " " + alarmInfo.subtype, throwable);
            }
        });
    }

    public void report(AlarmInfo alarmInfo) {
        reportAlarm(alarmInfo);
    }

    /** Sent at once, as every alarm here is. */
    public void reportForce(AlarmInfo alarmInfo) {
        reportAlarm(alarmInfo);
    }

    public void sendAlarm(AlarmInfo alarmInfo) {
        reportAlarm(alarmInfo);
    }

    public void commitAlarm(AlarmInfo alarmInfo) {
        reportAlarm(alarmInfo);
    }
}
