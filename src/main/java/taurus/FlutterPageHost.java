/*
 * Contract for a page that hosts Flutter content. It exposes its arguments by key, its outer view,
 * its page id, activity and context. It sends method responses matched by callbackId and named
 * events with JSON parameters to Dart, and can finish itself.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.dingtalk.flutterinterface.plugin.FlutterAPIResponse;

import org.json.JSONObject;

/**
 * 表示页面的基础类
 */
public interface FlutterPageHost {

    /**
     * 获取页面运行所需要的参数
     *
     * @return 参数
     */
    String getArgument(String key);


    /**
     * 给dart返回方法调用返回值回调
     *
     * @param response   返回值
     * @param callbackId 回调id
     */
    void sendResponse(FlutterAPIResponse response, String callbackId);


    /**
     * 给dart发送事件
     *
     * @param eventName 事件名
     * @param params    事件参数
     */
    void sendEvent(String eventName, JSONObject params);


    /**
     * 返回页面最外层view
     *
     * @return 返回的view
     */
    View getView();

    /**
     * 结束当前页面
     */
    void finishPage();

    /**
     * 标记页面的唯一ID
     *
     * @return 页面id
     */
    String getPageId();


    Activity getActivity();


    Context getContext();
}
