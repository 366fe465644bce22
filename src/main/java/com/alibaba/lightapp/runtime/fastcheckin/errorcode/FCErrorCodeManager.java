/*
 * The fast check-in failures kept on the device for the diagnosis JS API: getErrorCodeList answers
 * the ones of an organization inside a time window [startTime, endTime]; onLogout forgets them all.
 */
package com.alibaba.lightapp.runtime.fastcheckin.errorcode;

import com.alibaba.lightapp.runtime.fastcheckin.object.FCErrorCodeObject;
import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.List;

public class FCErrorCodeManager {

    private static final FCErrorCodeManager INSTANCE = new FCErrorCodeManager();

    private final List<FCErrorCodeObject> mErrorCodes = new ArrayList<>();

    public static FCErrorCodeManager getInstance() {
        return INSTANCE;
    }

    public void getErrorCodeList(String corpId, long startTime, long endTime, Callback<List<FCErrorCodeObject>> callback) {
        List<FCErrorCodeObject> result = new ArrayList<>();
        synchronized (mErrorCodes) {
            for (FCErrorCodeObject object : mErrorCodes) {
                if (corpId != null && corpId.equals(object.corpId) && object.time >= startTime && object.time <= endTime) {
                    result.add(object);
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public void onLogout() {
        synchronized (mErrorCodes) {
            mErrorCodes.clear();
        }
    }
}
