/*
 * Bridges the runtime to contact and login services. It resolves user nicknames asynchronously
 * through ContactInterface, one at a time or in batches, and reads the current uid, avatar media
 * id and device UTDID. It also parses "_"-separated line keys to find which uid owns a line. A
 * null-tolerant string comparator supports sorting.
 */
package com.alibaba.lightapp.runtime.synergy.util;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.wukong.Callback;
import com.ta.utdid2.device.UTUtdid;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.AppContextHolder;
import taurus.DataCallback;
import taurus.LongParser;

public class TangleUtils {

    private static final String TAG = "TangleUtils";

    public static void getUserNick(String uid, final Callback<String> callback) {
        // The string uid is converted with LongParser before delegating. What it returns for
        // malformed input depends on LongParser.
        getUserNick(LongParser.parse(uid), callback);
    }

    public static void getUserNick(long uid, final Callback<String> callback) {
        // With no callback there is nothing to report to, so the profile lookup is skipped
        // entirely.
        if (callback == null) {
            return;
        }
        ContactInterface impl = ContactInterface.getInterfaceImpl();

        impl.getUserProfile(uid, new DataCallback<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject data) {
                // A missing profile or an empty nick invokes neither onSuccess nor onException, so
                // the caller gets no reply.
                if (data == null || TextUtils.isEmpty(data.nick)) {
                    return;
                }
                callback.onSuccess(data.nick);
            }

            @Override
            public void onException(String code, String message) {
                MiniLogger.traceTangle(TAG, "get user nick fail: " + message);
                callback.onException(code, message);
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        });
    }

    public static void getUserNicks(List<String> uids, final Callback<Map<String,String>> callback) {
        if (callback == null) {
            return;
        }
        // A null or empty list fails at once with code "-5" and no service call.
        if (uids == null || uids.size() == 0) {
            callback.onException("-5", "uids is null");
            return;
        }
        List<Long> fixLong = new ArrayList<>(uids.size());
        for (String uid : uids) {
            fixLong.add(LongParser.parse(uid));
        }

        ContactInterface.getInterfaceImpl().getUserProfileList(fixLong, new DataCallback<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> data) {
                // As with a single lookup, empty results produce no callback at all.
                if (data == null || data.size() == 0){
                    return;
                }
                Map<String, String> result = new HashMap<>();
                for (UserProfileObject obj : data) {
                    // Keys are the numeric uids turned back into strings. If a uid appears twice,
                    // the later profile's nick wins.
                    result.put(String.valueOf(obj.uid),obj.nick);
                }
                callback.onSuccess(result);
            }

            @Override
            public void onException(String code, String message) {
                MiniLogger.traceTangle(TAG, "get user nicks fail: " + message);
                callback.onException(code, message);
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        });
    }

    public static String getUid() {
        MainModuleInterface mainModuleInterface = MainModuleInterface.getInterfaceImpl();
        return String.valueOf(mainModuleInterface.getUid());
    }

    public static String getMediaId(long uid) {
        ContactInterface intf = ContactInterface.getInterfaceImpl();
        // Synchronous profile lookup. Returns null when the profile is not found.
        UserProfileObject obj = intf.getUserProfile(uid);
        if (obj != null) {
            return obj.avatarMediaId;
        }
        return null;
    }
    public static String getUtdId(){
        return UTUtdid.instance(AppContextHolder.getInstance().getContext()).getValue();
    }

    /**
     * 按 "_" 分割 key，取第二段作为 uid
     */
    public static String getUidFromLineKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String[] parts = key.split("_");
        if (parts.length < 2) {
            return null;
        }
        return parts[1];
    }

    public static boolean isOwnLine(String lineKey) {
        // True only when the current user's uid string equals the uid parsed from the key. A key
        // without a uid segment never matches.
        return TextUtils.equals(getUid(), getUidFromLineKey(lineKey));
    }

    /**
     * Orders strings by natural order, with nulls before all non-null values and two nulls treated
     * as equal.
     */
    public static Comparator<String> getComparatorByString() {
        return new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                if (lhs == null && rhs == null) {
                    return 0;
                }
                if (lhs == null) {
                    return -1;
                }
                if (rhs == null) {
                    return 1;
                }
                return lhs.compareTo(rhs);
            }
        };
    }

}
