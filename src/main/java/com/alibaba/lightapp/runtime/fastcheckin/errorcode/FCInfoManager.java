/*
 * The fast check-in state of each organization kept on the device (organization id -> FCInfoObject),
 * read by the diagnosis JS API; onLogout forgets it.
 */
package com.alibaba.lightapp.runtime.fastcheckin.errorcode;

import com.alibaba.lightapp.runtime.fastcheckin.object.FCInfoObject;
import com.alibaba.wukong.Callback;

import java.util.HashMap;
import java.util.Map;

public class FCInfoManager {

    private static final FCInfoManager INSTANCE = new FCInfoManager();

    private final Map<Long, FCInfoObject> mInfos = new HashMap<>();

    public static FCInfoManager getInstance() {
        return INSTANCE;
    }

    public void getInfoObject(Callback<Map<Long, FCInfoObject>> callback) {
        Map<Long, FCInfoObject> result;
        synchronized (mInfos) {
            result = new HashMap<>(mInfos);
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public void onLogout() {
        synchronized (mInfos) {
            mInfos.clear();
        }
    }
}
