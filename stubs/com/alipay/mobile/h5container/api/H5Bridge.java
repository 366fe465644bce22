/*
 * Stand-in for the mPaaS Nebula H5Bridge (outside web container SDK): the page's JS bridge; events and data go
 * to the page.
 */
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5Bridge {
    void sendToWeb(String action, JSONObject param, H5CallBack callBack);

    void sendDataWarpToWeb(String action, JSONObject data, H5CallBack callBack);
}
