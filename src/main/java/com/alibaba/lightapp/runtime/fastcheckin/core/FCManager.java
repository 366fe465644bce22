/*
 * Starts the quick check-in: it looks up the pending quick check-in reminders and takes the one
 * due first as the plan the quick check-in now waits for (its prompt page is not in the tree, so
 * the plan is only recorded in the attendance trace).
 */
package com.alibaba.lightapp.runtime.fastcheckin.core;

import com.alibaba.dingtalk.runtimebase.object.CheckInRemindCorpObject;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.util.Set;

import taurus.DataCallback;

public enum FCManager {
    INSTANCE;

    public void start() {
        FCRemindManager.INSTANCE.getCheckInRemindPlan(new DataCallback<Set<CheckInRemindCorpObject>>() {
            @Override
            public void onDataReceived(Set<CheckInRemindCorpObject> plans) {
                CheckInRemindCorpObject next = null;
                for (CheckInRemindCorpObject plan : plans) {
                    if (next == null || plan.mAlertTime < next.mAlertTime) {
                        next = plan;
                    }
                }
                RuntimeTrace.trace("attendance", "FCManager", "quick check-in plan: " + next);
            }

            @Override
            public void onException(String code, String reason) {
                RuntimeTrace.trace("attendance", "FCManager", "quick check-in plans failed: " + code + " " + reason);
            }
        });
    }
}
