/*
 * Stand-in for RVMonitor of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alibaba.ariver.app.api.monitor;

import android.content.Context;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import java.util.Map;

public interface RVMonitor {
    void error(Page page, String s, String s1, String s2, Map<String, Object> map, Map<String, Object> map1);

    void event(String s, String s1, int i, Map<String, String> map);

    void performance(String s, Map<String, Object> map, Map<String, Object> map1, Map<String, Long> map2, Map<String, Object> map3);

    void behavior(Page page, String type, Map<String, Object> params, Map<String, Object> extDatas, BridgeCallback bridgeCallback);

    void errorLog(String s, String s1, String s2, String s3, String s4, Map<String, Object> map);

    void flowLog(String s, String s1, String s2, String s3, String s4, Map<String, Object> map);

    void performanceLog(String s, String s1, String s2, String s3, Map<String, Object> map);

    void markSpmExpose(Context context, String s, Map<String, String> map);

    void markSpmBehavor(String s, Map<String, String> map);
}
