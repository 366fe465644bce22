/*
 * Drops null or empty alarm maps, then sends a flow-control alarm one of two ways: across IPC,
 * when IPC is switched on and this process is the remote service, or straight to the
 * FlowAlarmSender singleton.
 */
package com.selrovel.protocol.android.lwp.flowcontrol;

import com.selrovel.protocol.LWPSwitch;
import com.selrovel.protocol.ipc.BundleType;
import com.selrovel.protocol.ipc.IPCCallbackManager;

import java.util.Map;

public abstract class FlowAlarmReporter implements FlowControl, BundleType {

    protected void reportFlowAlarm(Map<String, String> alarmData) {
        if (alarmData==null || alarmData.isEmpty())
            return;

        // in the remote service process the alarm is forwarded over IPC
        if (LWPSwitch.isIpcEnabled() && IPCCallbackManager.getInstance().beRemoteService()) {
            // The marker entry is written into the caller's own map before it is handed to the IPC
            // callback manager.
            alarmData.put("type-ipc-msg", "type-flow-alarm");
            IPCCallbackManager.getInstance().onExtrasNotify(alarmData);
            return;
        }

        FlowAlarmSender.getInstance().sendFlowAlarm(alarmData);
    }

}
