/*
 * Forwards a share request from script to the ShareAdapter held by the WindmillManager singleton.
 * It answers the responder with success, Status.EXCEPTION or Status.NOT_SUPPORTED.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.app.Activity;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.Status;

import taurus.BridgeResponder;
import taurus.ShareAdapter;
import taurus.WindmillManager;

public class ShareBridge extends JSBridge{

    @JSBridgeMethod
    public void doShare(JSONObject param, BridgeResponder responder){
        ShareAdapter shareAdapter = WindmillManager.getInstance().getShareHandler();
        // Sharing needs both a registered adapter and an Activity context; if either is missing,
        // the request fails as NOT_SUPPORTED.
        if(shareAdapter != null && responder.getContext() instanceof Activity){
            try {
                shareAdapter.share(responder.getContext(), param);
            } catch (RuntimeException e) {
                Log.e("Bridge", Log.getStackTraceString(e));
                responder.fail(Status.EXCEPTION);
                return;
            }

            // Success carries an empty ArrayMap as its payload.
            responder.success(new ArrayMap());
        }else{
            responder.fail(Status.NOT_SUPPORTED);
        }
    }

}
