/*
 * Check-in reminders of the quick check-in (精品快速打卡): keeps one reminder per attendance plan
 * from the check-in pushes (corp, on/off duty, alert time to end time), answers the reminders whose
 * window has not ended yet, and drops a plan's reminder when its check-in is done (OaHostPushHandler
 * calls onFinishPlan), telling the check-in listener. The quick check-in privacy agreement (its text
 * and where the answer is kept) is not in the tree, so showPrivacyDialog shows nothing.
 */
package com.alibaba.lightapp.runtime.fastcheckin.core;

import android.app.Activity;

import com.alibaba.dingtalk.runtimebase.object.CheckInRemindCorpObject;
import com.alibaba.lightapp.runtime.idl.model.OACheckInPushModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import taurus.DataCallback;
import taurus.ProgressCallback;

public enum FCRemindManager {
    INSTANCE;

    private final Map<Long, CheckInRemindCorpObject> mPlans = new LinkedHashMap<>();
    private volatile ProgressCallback mCheckInListener;

    /** A check-in push of one plan: its reminder replaces an earlier one of the same plan. */
    public void onCheckInPush(OACheckInPushModel model) {
        if (model == null || model.planId == null || model.corpId == null) {
            return;
        }
        CheckInRemindCorpObject remind = new CheckInRemindCorpObject();
        remind.corpId = model.corpId;
        remind.mDutyType = model.dutyType;
        remind.mAlertTime = model.alertDate == null ? 0L : model.alertDate;
        remind.mEndTime = model.endDate == null ? 0L : model.endDate;
        synchronized (mPlans) {
            mPlans.put(model.planId, remind);
        }
    }

    public void getCheckInRemindPlan(DataCallback<Set<CheckInRemindCorpObject>> callback) {
        if (callback == null) {
            return;
        }
        long now = System.currentTimeMillis();
        Set<CheckInRemindCorpObject> result = new LinkedHashSet<>();
        synchronized (mPlans) {
            for (CheckInRemindCorpObject remind : mPlans.values()) {
                if (remind.mEndTime > now) {
                    result.add(remind);
                }
            }
        }
        callback.onDataReceived(result);
    }

    /** The reminder of one plan; null when none is kept. */
    CheckInRemindCorpObject getPlan(long planId) {
        synchronized (mPlans) {
            return mPlans.get(planId);
        }
    }

    public void setCheckInListener(ProgressCallback listener) {
        mCheckInListener = listener;
    }

    public void onFinishPlan(long planId) {
        synchronized (mPlans) {
            mPlans.remove(planId);
        }
        ProgressCallback listener = mCheckInListener;
        if (listener != null) {
            listener.onComplete();
        }
    }

    public void showPrivacyDialog(Activity activity, Object listener, boolean force) {
        RuntimeTrace.trace("attendance", "FCRemindManager", "showPrivacyDialog: no privacy page");
    }

    void clear() {
        synchronized (mPlans) {
            mPlans.clear();
        }
        mCheckInListener = null;
    }
}
