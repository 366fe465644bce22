/*
 * Lets script ask whether it runs inside a WMLAppHost. The responder succeeds with an empty string
 * when its context is one, and fails with an empty string otherwise.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.content.Context;

import com.taobao.windmill.module.base.JSBridgeMethod;

import java.util.Map;

import taurus.BridgeResponder;
import taurus.WMLAppHost;

public class WindmillEnv extends ContainerBaseBridge {

    @JSBridgeMethod(uiThread = true)
    public void isWindmill(final Map<String, Object> arg, BridgeResponder cb) {
        Context context = cb.getContext();

        if(context instanceof WMLAppHost){
            cb.success((Object) "");
        }else{
            cb.fail("");
        }
    }

}
