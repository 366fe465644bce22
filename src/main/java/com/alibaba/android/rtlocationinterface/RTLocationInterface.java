/*
 * Serves as the default location-trace plugin that callers obtain through ServiceLocator, and
 * every trace operation fails at once. The lifecycle hooks do nothing. Each trace method calls its
 * callback's onException synchronously with an empty code and the message "no impl", so no result
 * model is ever produced here.
 */
package com.alibaba.android.rtlocationinterface;

import android.content.Context;

import com.alibaba.android.rtlocationinterface.models.StartTraceResultModel;
import com.alibaba.android.rtlocationinterface.models.StopTraceResultModel;
import com.alibaba.android.rtlocationinterface.models.UserTraceTaskConfig;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.BaseRuntimeInterface;
import taurus.DataCallback;
import taurus.ServiceLocator;

@RegisterPlugin(value = "module_rtlocation")
public class RTLocationInterface extends BaseRuntimeInterface {
    /**
     * Callers obtain the instance registered in ServiceLocator under this class rather than
     * constructing one.
     */
    public static RTLocationInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(RTLocationInterface.class);
    }

    public RTLocationInterface() {
    }

    public RTLocationInterface(boolean runtimeCache) {
        super(runtimeCache);
    }

    public void onHomeActivityCreated(Context paramContext) {

    }

    @Override
    public void onApplicationCreate() {

    }

    public void onLogout() {

    }

    /**
     * 启动轨迹采集任务
     *
     * @param appId         引用业务调用方id，集团/三方应用调
     * @param userTraceId   由业务调用方生成，需全局唯一，接口调用后，后续任何阶段跟用户身份
     *                      （userTraceId和userID）直接或间接相关的接口都需要带这两个字段
     */
    public void startTracing(String appId, String userTraceId, DataCallback<StartTraceResultModel> dataCallback) {
        // Fails at once; no tracing starts and the ids are ignored. dataCallback must not be null,
        // since it is dereferenced without a check.
        dataCallback.onException("", "no impl");
    }

    /**
     * 停止轨迹采集任务
     *
     * @param appId         引用业务调用方id，集团/三方应用调
     * @param userTraceId   由业务调用方生成，需全局唯一，接口调用后，后续任何阶段跟用户身份
     *                      （userTraceId和userID）直接或间接相关的接口都需要带这两个字段
     */
    public void stopTracing(String appId, String userTraceId, DataCallback<StopTraceResultModel> dataCallback) {
        // Same immediate "no impl" failure; nothing is stopped.
        dataCallback.onException("", "no impl");
    }

    /**
     * 监控用户已处于正在采集轨迹状态下，中间出现崩溃应用重启等异常情况时，使用该接口
     */
    public void getTracingStatus(DataCallback<UserTraceTaskConfig> dataCallback) {
        // No stored status is read; the callback always gets the failure.
        dataCallback.onException("", "no impl");
    }

    /**
     * Takes the app and trace ids, unlike getTracingStatus, but gives the same immediate failure.
     */
    public void getAppTracingStatus(String appId, String userTraceId, DataCallback<UserTraceTaskConfig> dataCallback) {
        dataCallback.onException("", "no impl");
    }
}
