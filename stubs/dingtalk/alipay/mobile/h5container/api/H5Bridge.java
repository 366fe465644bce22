/*
 * Stand-in for the Nebula H5Bridge (outside web container SDK): the page's JS bridge: calls from the page go to
 * the plugins (sendToNative), events and data go to the page (sendToWeb).
 */
package dingtalk.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5Bridge {
    void sendToNative(H5Event event, H5BridgeContext context);

    void sendToWeb(H5Event event);

    void sendToWeb(String action, JSONObject param, H5CallBack callBack);

    void sendDataWarpToWeb(String action, JSONObject data, H5CallBack callBack);
}
