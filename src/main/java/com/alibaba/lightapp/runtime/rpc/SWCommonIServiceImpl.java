/*
 * Fetches the security cheat list for an access token from SWCommonIService. The JSON string reply
 * becomes a SecurityCheatListModel before the caller's DataCallback sees it. The conversion is
 * supplied as ConvertingCallback.convertDo, which wraps the caller's listener.
 */
package com.alibaba.lightapp.runtime.rpc;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.idl.SWCommonIService;
import com.alibaba.lightapp.runtime.security.SecurityCheatListModel;
import com.selrovel.idl.client.ServiceFactory;

import taurus.ConvertingCallback;
import taurus.DataCallback;
import taurus.JsonUtils3;

public class SWCommonIServiceImpl {

    private static final String TAG = "SWCommonIServiceImpl";

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SWCommonIServiceImpl mInstance;

    /**
     * Checks once without the lock as a fast path, then again under the class lock, so only one
     * instance is ever created.
     */
    public static SWCommonIServiceImpl getInstance() {
        if (mInstance == null) {
            synchronized (SWCommonIServiceImpl.class) {
                if (mInstance == null) {
                    mInstance = new SWCommonIServiceImpl();
                }
            }
        }
        return mInstance;
    }

    public void getSecurityCheatList(String accessToken, DataCallback<SecurityCheatListModel> listener) {

        ConvertingCallback<String, SecurityCheatListModel> tmp = new ConvertingCallback<String, SecurityCheatListModel>(listener) {
            @Override
            public SecurityCheatListModel convertDo(String sender) {
                // An empty or null reply yields a null model instead of a parse attempt.
                if (TextUtils.isEmpty(sender)) {
                    return null;
                }
                return JsonUtils3.fromJson(sender, SecurityCheatListModel.class);
            }
        };

        SWCommonIService service =  ServiceFactory.get(SWCommonIService.class);
        service.getSecurityCheatList(accessToken, tmp);
    }
}
