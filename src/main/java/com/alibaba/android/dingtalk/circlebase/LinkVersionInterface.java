/*
 * Declares the runtime plugin registered under module_linkVersion, which covers per-business
 * version callbacks, server refreshes and a total version count. Callers get the instance from
 * ServiceLocator through getInterfaceImpl. No state is kept: registered callbacks are not stored,
 * and every method does nothing or returns a fixed value.
 */
package com.alibaba.android.dingtalk.circlebase;

import com.alibaba.android.dingtalk.circlebase.linkversion.model.GetAllVersionModel;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.List;

import taurus.BaseRuntimeInterface;
import taurus.BizCallback;
import taurus.LocalVersionCallback;
import taurus.ServiceLocator;

@RegisterPlugin("module_linkVersion")
public class LinkVersionInterface extends BaseRuntimeInterface {

    /**
     * This switch name is defined here, but enableLinkVersion does not read it and always answers
     * false.
     */
    public static final String KEY_ENABLE_LINK_VERSION = "enable_link_version_android";

    public LinkVersionInterface() {

    }

    public LinkVersionInterface(boolean SINGLETON) {
        super(SINGLETON);
    }

    public static LinkVersionInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().get(LinkVersionInterface.class);
    }

    public void registerBiz(String bizName, BizCallback callback) {
        // NA
    }

    public void unregisterBiz(String bizName) {
        // NA
    }

    public boolean enableLinkVersion() {
        return false;
    }

    public void triggerVersion(List<GetAllVersionModel> localAllVersionList) {

    }

    public void onLoginSuccess() {

    }

    @Override
    public void onApplicationCreate() {

    }

    public void refreshVersionFromServer(List<Long> versionTypeList) {

    }

    public void refreshVersionFromServer(long uid) {

    }

    /**
     * Always returns -1, whatever refreshVersionFromServer or triggerVersion was called with,
     * because neither records anything.
     */
    public long getMyTotalVersion() {
        return -1L;
    }

    public void getLocalVersionBizObject(long version, String bizName, LocalVersionCallback callback) {

    }
}
