package com.alibaba.lightapp.runtime.module.widget;

import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverPluginPackageDownloadRequest;
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverPluginPackageDownloadResult;

import taurus.ResultCallback13;

/**
 * Widget 插件内嵌小程序包加载扩展点
 */
public abstract class MiniWidgetResourcePlugin {
    /**
     * 获取插件包小程序META包信息
     * @param request 参数
     * @param resultCallback 结果回调
     */
    public abstract boolean getPluginPackage(MiniAppAriverPluginPackageDownloadRequest request, ResultCallback13<MiniAppAriverPluginPackageDownloadResult> resultCallback);
}
