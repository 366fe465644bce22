/*
 * Gives script a single toast call that shows the string under the param key "message" as a short
 * Android Toast on the responder's context.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.widget.Toast;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;

import java.util.Map;

import taurus.BridgeResponder;

public class TestNavigatorBar extends JSBridge {

    /**
     * 测试navigatorBar命令
     */
    @JSBridgeMethod(uiThread = true)
    public void toast(Map<String, Object> param, BridgeResponder responder){
        String  message = (String)param.get("message");
        Toast.makeText(responder.getContext(), message, Toast.LENGTH_SHORT).show();
    }

}
