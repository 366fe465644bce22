/*
 * Implements the BaseTeleBridge hooks by passing config reads to MainModuleUtils and turning
 * tracked events into alarm reports. An empty function name returns the given default without a
 * lookup.
 */
package taurus;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class TeleBridge extends BaseTeleBridge {

    @Override
    public boolean getBoolean(String functionName, String confKey, boolean defaultValue) {
        if (TextUtils.isEmpty(functionName)) {
            return defaultValue;
        }
        return MainModuleUtils.getLemonBooleanValue2(functionName, confKey, defaultValue);
    }

    @Override
    public String getString(String functionName, String confKey, String defaultValue) {
        if (TextUtils.isEmpty(functionName)) {
            return defaultValue;
        }
        return MainModuleUtils.getLemonStringValue2(functionName, confKey, defaultValue);
    }

    @Override
    public void trackEvent(String moduleName, int subType, String extend, Map<String, String> reasons) {
        // Events without a module name or extend text are dropped. The alarm always uses module
        // "voip" whatever moduleName was given, and a null reasons map becomes an empty one.
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(extend)) {
            return;
        }

        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.moduleName = "voip";
        alarmInfo.subtype = subType;
        alarmInfo.reason = reasons == null ? new HashMap<String, String>() : reasons;
        alarmInfo.subtypeDesc = extend;
        ImLightAppBridge.getInstance().reportAlarm(alarmInfo);
    }

}
