/*
 * The quick check-in plans' data: finishing a plan once its check-in is done answers the plan's
 * rule time (the alert time of its reminder) when it is a pending quick check-in plan of that
 * corp, and null for any other plan.
 */
package com.alibaba.lightapp.runtime.fastcheckin.core;

import android.text.TextUtils;

import com.alibaba.dingtalk.runtimebase.object.CheckInRemindCorpObject;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

public enum FCDataManager {
    INSTANCE;

    public Long finish(String corpId, String workDate, long planId) {
        CheckInRemindCorpObject plan = FCRemindManager.INSTANCE.getPlan(planId);
        if (plan == null || !TextUtils.equals(plan.corpId, corpId)) {
            return null;
        }
        RuntimeTrace.trace("attendance", "FCDataManager", "finish plan " + planId + " of " + workDate);
        return plan.mAlertTime;
    }
}
