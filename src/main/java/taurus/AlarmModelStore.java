/*
 * Holds the alarm counters collected since the last report, keyed by event name and event type;
 * AlarmReportWorker reads them every minute and clears them once reported.
 */
package taurus;

import com.alibaba.taurus.android.trace.model.MultiKeyMap;
import com.alibaba.taurus.android.trace.model.alarm.AlarmModel;

public class AlarmModelStore {
    private static final AlarmModelStore INSTANCE = new AlarmModelStore();

    private final MultiKeyMap<String, String, AlarmModel> alarmModels = new MultiKeyMap<>();

    public static AlarmModelStore getInstance() {
        return INSTANCE;
    }

    public MultiKeyMap<String, String, AlarmModel> getAlarmModels() {
        return alarmModels;
    }

    public void clearAlarmModels() {
        alarmModels.clear();
    }
}
