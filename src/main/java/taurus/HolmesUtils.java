/*
 * Turns maps and call results into Holmes key-value pairs and sends single traces. traceWithMap
 * cleans a map into pairs, traceConference fixes the business and module names, and
 * subscribeAndTrace opens a realtime subscription, traces once and closes it. levelFromIndex and
 * adaptorPaths are standalone conversions.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dingtalk.holmesinterface.HolmesInterface;
import com.alibaba.dingtalk.holmesinterface.HolmesKeyValuePair;
import com.alibaba.dingtalk.holmesinterface.HolmesLevel;
import com.alibaba.dingtalk.holmesinterface.HolmesSubscriptionType;
import com.alibaba.dingtalk.holmesinterface.HolmesTraceEvents;
import com.selrovel.idl.Alias;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HolmesUtils {

    /**
     * Maps an ordinal to a HolmesLevel; anything out of range, for example -1 or values().length,
     * falls back to Info rather than throwing.
     */
    public static HolmesLevel levelFromIndex(int index) {
        HolmesLevel[] levels = HolmesLevel.values();
        if (index >= 0 && index < levels.length) {
            return levels[index];
        }
        return HolmesLevel.HolmesLevelInfo;
    }

    /**
     * A null map gives an empty list; null values become empty strings, but keys are kept even
     * when empty, unlike traceWithMap.
     */
    public static List<HolmesKeyValuePair> toKeyValuePairs(
            Map<String, String> m) {
        List<HolmesKeyValuePair> details = new ArrayList<>();
        if (m != null) {
            for (Map.Entry<String, String> entry : m.entrySet()) {
                details.add(new HolmesKeyValuePair(entry.getKey(),
                        entry.getValue() == null ? "" : entry.getValue()));
            }
        }
        return details;
    }

    /**
     * A null result gives an empty map; otherwise both error_code and error_msg are put with
     * whatever the result returns.
     */
    public static Map<String, String> errorFields(CallResult result) {
        Map<String, String> extras = new HashMap<>();
        if (result != null) {
            extras.put(TelemetryKeys.errorCode, result.getCodeText());
            extras.put(TelemetryKeys.errorMsg, result.getMessage());
        }
        return extras;
    }

    /**
     * Builds one adaptor path for each declared method of the service class.
     */
    public static List<String> adaptorPaths(Class serviceClass) {
        // Example: a class annotated with @Alias whose value is Foo and that declares bar() yields
        // /r/Adaptor/Foo/bar; without the annotation the simple class name takes Foo's place.
        // getDeclaredMethods includes private and static methods, overloads add the same path
        // twice, and its order is unspecified.
        List<String> paths = new LinkedList<String>();
        if (serviceClass == null) {
            return paths;
        }

        Alias alias = (Alias) serviceClass.getAnnotation(Alias.class);
        String serviceName;
        if (alias == null) {
            serviceName = "/r/Adaptor/"
                    + serviceClass.getSimpleName();
        } else {
            serviceName = "/r/Adaptor/" + alias.value();
        }

        serviceName = serviceName + "/";

        for (Method method : serviceClass.getDeclaredMethods()) {
            paths.add(serviceName + method.getName());
        }

        return paths;
    }

    public static boolean traceWithMap(String topicName, String message, Map<String, String> extras) {
        ArrayList<HolmesKeyValuePair> extraData = new ArrayList<HolmesKeyValuePair>();

        if (extras != null) {
            Set<Map.Entry<String, String>> set = extras.entrySet();
            for (Map.Entry<String, String> entry1 : set) {
                String key = entry1.getKey();
                String value = entry1.getValue();
                // Entries with a null or empty key are dropped entirely; a null value is sent as
                // an empty string instead.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (value == null) {
                    value = "";
                }
                extraData.add(new HolmesKeyValuePair(key, value));
            }
        }

        return traceConference(topicName, message, extraData);
    }

    public static boolean traceConference(String topic, String message, List<HolmesKeyValuePair> extras) {
        // Every trace through here goes to business mcs and module Conference.
        String bizName = "mcs";
        String moduleName = "Conference";
        return subscribeAndTrace(bizName, moduleName, topic, message, extras);
    }

    public static boolean subscribeAndTrace(String bizName, String moduleName, String topic, String message, List<HolmesKeyValuePair> details) {
        // The steps run in this order on one handler: start a realtime subscription, force submit,
        // disable dropping, subscribe the module and topic at Info, trace, then finish. The trace
        // level is always Info, the topic key combines the topic with the current time, and the
        // method returns true unconditionally.
        Long handler = HolmesInterface.getInterfaceImpl().holmesStartSubscription(HolmesSubscriptionType.SubscriptionTypeRealtime, bizName);
        HolmesInterface.getInterfaceImpl().holmesSetSubscriptionForceSubmit(handler);
        HolmesInterface.getInterfaceImpl().holmesSetSubscriptionDropSubmit(handler, false);
        HolmesInterface.getInterfaceImpl().holmesSubscribe(handler, moduleName, topic, HolmesLevel.HolmesLevelInfo);
        HolmesInterface.getInterfaceImpl().holmesTrace(moduleName, topic, HolmesLevel.HolmesLevelInfo, ConfHolmesManager.HolmesSession.buildTopicKey(topic, ActivityUtils.getCurrentTime()), message, HolmesTraceEvents.HolmesInfoEvent, 0, details);
        HolmesInterface.getInterfaceImpl().holmesFinishSubscription(handler);
        return true;
    }
}
