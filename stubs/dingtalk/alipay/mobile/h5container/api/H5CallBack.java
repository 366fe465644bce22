/*
 * Stand-in for the Nebula H5CallBack (outside web container SDK): receives the page's answer to a message sent to
 * it.
 */
package dingtalk.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5CallBack {
    void onCallBack(JSONObject result);
}
