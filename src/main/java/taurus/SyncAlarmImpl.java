/*
 * Turns sync SDK errors into alarms. A fixed table maps selected client error codes to an alarm
 * subtype and description, and only errors found in it are sent through ImLightAppBridge, with the
 * code and message as the reason map.
 */
package taurus;

import android.util.SparseArray;

import androidx.core.util.Pair;

import com.alibaba.android.sync.SyncAlarmType;
import com.alibaba.android.sync.SyncErrClientCode;
import com.alibaba.doraemon.Doraemon;

import java.util.HashMap;
import java.util.Map;

public class SyncAlarmImpl implements SyncErrorListener {

    public static final String TAG = "SyncAlarmImpl";

    /**
     * Keyed by SyncErrClientCode value. Codes not listed here are never reported.
     */
    public final SparseArray<Pair<Integer, String>> codeMessages = new SparseArray<>();

    public SyncAlarmImpl() {
        codeMessages.put(SyncErrClientCode.SYNC_DISPATCH_BIZ_DATA_TIMEOUT.getValue(), new Pair<>(6000000, "push data timeout"));
        codeMessages.put(SyncErrClientCode.SYNC_DISPATCH_BIZ_REBASE_TIMEOUT.getValue(), new Pair<>(6000001, "push tl2 timeout"));
        codeMessages.put(SyncErrClientCode.DB_OPEN_MALFORMED.getValue(), new Pair<>(6000002, "open db failed"));
        // Several codes share the same subtype as DB_OPEN_MALFORMED and are told apart only by
        // their description.
        codeMessages.put(SyncErrClientCode.SYNC_INVALID_ARG.getValue(), new Pair<>(6000002, "not call open method"));
        codeMessages.put(SyncErrClientCode.SYNC_TOPIC_LIST_EMPTY.getValue(), new Pair<>(6000002, "topic list empty"));
        codeMessages.put(SyncErrClientCode.SYNC_REGISTER.getValue(), new Pair<>(6000002, "not call setupSupportTopics method"));
        codeMessages.put(SyncErrClientCode.CLEAR_SYNC_POINT_ERROR.getValue(), new Pair<>(6000002, "clear sync point error"));
        codeMessages.put(SyncErrClientCode.CLEAR_DB_ERROR.getValue(), new Pair<>(6000002, "clear db error"));
        codeMessages.put(SyncErrClientCode.SYNC_NOT_RUN.getValue(), new Pair<>(6000002, "not call run method"));
    }

    private void reportAlarm(Map<String, String> statics, int subType, String subDesc) {
        final AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.reason = statics;
        alarmInfo.moduleName = "SyncSDK";
        alarmInfo.subtype = subType;
        alarmInfo.subtypeDesc = subDesc;

        TraceUploader.logSyncV2(TAG, "alarm, type:", subType, ", desc:", subDesc);
        ImLightAppBridge.getInstance().sendAlarm(alarmInfo);
    }

    @Override
    public void onSyncError(SyncAlarmType type, SyncErrClientCode code, String message) {
        // Null codes and the debug running mode report nothing. Example: a SYNC_NOT_RUN error with
        // message m yields subtype 6000002, description "not call run method" and reason map
        // {code: the code's value, reason: m}.
        if (code == null || Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }

        // 选择上报
        Pair<Integer, String> pair = codeMessages.get(code.getValue());
        if (pair == null) return;

        // The message may be null, which HashMap accepts as a value.
        Map<String, String> map = new HashMap<>(4);
        map.put("code", String.valueOf(code.getValue()));
        map.put("reason", message);

        reportAlarm(map, pair.first, pair.second);
    }
}
