/*
 * The task module's entry point, registered as plugin "module_task". As with the other module
 * interfaces, this base keeps its methods at their defaults: opening and closing the task side bar
 * (a mini app page beside the current activity) do nothing. Callers get the registered instance
 * through getInterfaceImpl.
 */
package com.alibaba.android.task.base.interfaces;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;
import taurus.SidePairStore;

@RegisterPlugin("module_task")
public class TaskInterface extends BaseRuntimeInterface {

    public static TaskInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(TaskInterface.class);
    }

    /**
     * Opens the side bar; sidePair holds the orientation, the mini app id and the page.
     */
    public void openTaskSideBarContainer(Activity activity, SidePairStore sidePair) {
    }

    public void closeTaskSideBarContainer(Activity activity) {
    }
}
