/*
 * The ding (urgent reminder and task) module's entry point, registered as plugin "module_ding".
 * As with the other module interfaces, this base keeps every method at its default: navigation
 * does nothing, asynchronous calls answer through their callback's onException with empty codes,
 * and getTaskPlusColor gives null. Callers get the registered instance through getInterfaceImpl.
 */
package com.alibaba.android.ding.base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.BaseRuntimeInterface;
import taurus.DataCallback;
import taurus.DingSendTimes;
import taurus.RemindRequest;
import taurus.ServiceLocator;

@RegisterPlugin("module_ding")
public class DingInterface extends BaseRuntimeInterface {

    public static DingInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(DingInterface.class);
    }

    public DingInterface() {
        super();
    }

    public DingInterface(boolean enableLogger) {
        super(enableLogger);
    }

    public void nav2DingPage(Context context, Bundle bundle) {
    }

    public void nav2DingPage(Activity activity, Bundle extras, String action, String type, int flags) {
    }

    public void nav2DingDetailPage(Activity activity, String dingId) {
    }

    public void nav2DingCreatePageV2(Activity activity, DingCreateInfo createInfo) {
    }

    public void sendDingByText(Context context, DingCreateInfo createInfo, DataCallback<Void> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void syncDingQuota(Activity activity, DataCallback<DingSendTimes> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    @Deprecated
    public void createCalendarDirectly(RemindRequest request, DataCallback<Void> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public String getTaskPlusColor() {
        return null;
    }

    /**
     * Hears that a new ding arrived (CalendarInterface.setNewDingNotificationListener).
     */
    public interface NewDingNotificationListener {
    }
}
