/*
 * Keeps the five most recent room codes, each with its conference title and last-use time, in one
 * preference string. The string is a JSON array of strings, and each string is itself a JSON
 * object keyed "1", "2" and "3". saveRoomCode writes the newest entry first, and loadHistory reads
 * the entries back sorted newest first.
 */
package taurus;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一些对会议号相关信息的工具类，比如历史记录操作
 */
public class RoomCodeHistory {
    private static final String TAG = "RoomIdUtils";
    public String roomCode;
    public String confTitle;
    public long lastUsedTime;

    private static final String PREF_KEY_ROOM_HISTORY = "sp_conf_room_id_history";
    private static final int MAX_HISTORY_SIZE = 5;
    /**
     * These short keys are the stored format; if they change, loadHistory drops existing entries,
     * because their room code then reads as empty.
     */
    private static final String KEY_ROOM_CODE = "1";
    private static final String KEY_LAST_USED = "2";
    private static final String KEY_CONF_TITLE = "3";

    public RoomCodeHistory(String roomCode, String confTitle) {
        this.roomCode = roomCode;
        this.confTitle = confTitle;
        // Set to the current time; fromJsonString overwrites it with the stored value.
        this.lastUsedTime = ActivityUtils.currentTimeMillis();
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ROOM_CODE, roomCode);
            json.put(KEY_LAST_USED, lastUsedTime);
            json.put(KEY_CONF_TITLE, confTitle);
        } catch (Exception e) {
            DDLog.a(TAG, "RoomCodeHistory toJsonStr error", " error:", Log.getStackTraceString(e));
        }

        return json.toString();
    }

    /**
     * Missing fields read as empty strings and a time of 0; invalid JSON is logged and null is
     * returned.
     */
    public static RoomCodeHistory fromJsonString(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            RoomCodeHistory history = new RoomCodeHistory(jsonObject.optString(KEY_ROOM_CODE),
                    jsonObject.optString(KEY_CONF_TITLE));
            history.lastUsedTime = jsonObject.optLong(KEY_LAST_USED, 0);
            return history;
        } catch (Exception e) {
            DDLog.a(TAG, "RoomCodeHistory parseJsonStr error", " error:", Log.getStackTraceString(e));
        }
        return null;
    }

    public static void saveRoomCode(String roomCode, String confTitle) {
        if (TextUtils.isEmpty(roomCode)) {
            return;
        }
        //保存最新的roomCode，因为存在着重复使用相同房间码的情况这里选择替换最新的，并删除旧的相同房间码，保证历史列表无重复值
        JSONArray jsonArray = new JSONArray();
        //存入最新数据
        RoomCodeHistory newRoomCodeHistory = new RoomCodeHistory(roomCode, confTitle);
        // The new entry goes first and counts toward the limit of five.
        jsonArray.put(newRoomCodeHistory.toJsonString());

        List<RoomCodeHistory> roomCodeHistoryList = loadHistory();
        Iterator<RoomCodeHistory> it = roomCodeHistoryList.iterator();
        // 去除掉与新增的history相同的
        while (it.hasNext()) {
            RoomCodeHistory history = it.next();
            // Only the first match is removed; since every save keeps codes unique, one removal is
            // enough.
            if (TextUtils.equals(history.roomCode, roomCode)) {
                it.remove();
                break;
            }
        }

        // 然后进行存储，只存储MAX_HISTORY_SIZE个
        // 取最小数（数字里去-1):刚存的插入了一个占掉了一个坑位
        int historySize = Math.min(roomCodeHistoryList.size(), MAX_HISTORY_SIZE - 1);
        for (int i = 0; i < historySize; i++) {
            jsonArray.put(roomCodeHistoryList.get(i).toJsonString());
        }

        PreferenceStore.putString(PREF_KEY_ROOM_HISTORY, jsonArray.toString());
    }

    /**
     * Entries that fail to parse or have an empty code are skipped; a malformed array keeps the
     * entries parsed before the error.
     */
    public static List<RoomCodeHistory> loadHistory() {
        String roomIdHistoryStr = PreferenceStore.getString(PREF_KEY_ROOM_HISTORY);
        List<RoomCodeHistory> historyList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(roomIdHistoryStr)) {
                JSONArray jsonArray = new JSONArray(roomIdHistoryStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    RoomCodeHistory roomCodeHistory = RoomCodeHistory.fromJsonString(jsonArray.getString(i));
                    if (roomCodeHistory != null && !TextUtils.isEmpty(roomCodeHistory.roomCode)) {
                        historyList.add(roomCodeHistory);
                    }
                }
            }

        } catch (Exception e) {
            DDLog.a(TAG, "loadRoomIdHistory fail! ", e);
        }
        //按时间倒序排序（最近使用的在前边）
        Collections.sort(historyList, new Comparator<RoomCodeHistory>() {
            @Override
            public int compare(RoomCodeHistory o1, RoomCodeHistory o2) {
                return compareByTime(o1, o2);
            }

            private int compareByTime(RoomCodeHistory history1, RoomCodeHistory history2) {
                long comp = history1.lastUsedTime - history2.lastUsedTime;
                // Larger, newer times sort first.
                return comp == 0 ? 0 : comp < 0 ? 1 : -1;
            }
        });
        return historyList;
    }
}
