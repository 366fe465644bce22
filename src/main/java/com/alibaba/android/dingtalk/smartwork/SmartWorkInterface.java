/*
 * The smart work (attendance) module's entry point, registered as plugin "module_smartwork". As
 * with the other module interfaces, this base keeps every method at its default: tasks and
 * sessions are not kept, asynchronous calls answer through their callback's onException with empty
 * codes, flags are false and factories give null (mergePunchEventCheckResult an empty array).
 * Callers get the registered instance through getInterfaceImpl.
 */
package com.alibaba.android.dingtalk.smartwork;

import android.app.Activity;

import com.alibaba.android.dingtalk.smartwork.idl.model.PhotoCheckModel;
import com.alibaba.android.dingtalk.smartwork.idl.model.PunchComponentRequest;
import com.alibaba.android.dingtalk.smartwork.idl.model.PunchComponentResult;
import com.alibaba.android.dingtalk.smartwork.idl.model.PunchEventConfirmRequest;
import com.alibaba.android.dingtalk.smartwork.model.componentpunch.PunchComponentPositionModel;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.Callback;

import org.json.JSONArray;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import taurus.BaseRuntimeInterface;
import taurus.CheckResult;
import taurus.MatchRuleCallback;
import taurus.PunchEventListener;
import taurus.PunchEventNotifyPopupWindow;
import taurus.ServiceLocator;

@RegisterPlugin("module_smartwork")
public class SmartWorkInterface extends BaseRuntimeInterface {

    public static SmartWorkInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(SmartWorkInterface.class);
    }

    public SmartWorkInterface() {
        super();
    }

    public SmartWorkInterface(boolean enableLogger) {
        super(enableLogger);
    }

    public void addMatchRuleTask(String corpId, long appId, String bizInstId, String positionSessionId, String pageTag,
                                 Map<String, PunchComponentPositionModel> positionModelMap, MatchRuleCallback callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void removeMatchRuleTask(String pageTag) {
    }

    public void removeMatchRuleTask(String corpId, long appId, String bizInstId) {
    }

    public void addComponentPunchTask(PunchComponentRequest request, String positionSessionId, String faceSessionId,
                                      String positionId, Callback<PunchComponentResult> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void registerEventChangeListener(PunchEventListener listener) {
    }

    public void unregisterEventChangeListener(PunchEventListener listener) {
    }

    public void addFaceSession(String corpId, String staffId, PhotoCheckModel faceModel) {
    }

    public void removeFaceSessions(String pageTag) {
    }

    public void startDetectFace(String faceScene) {
    }

    public boolean enablePunchEventTouchOff() {
        return false;
    }

    public void forceRequestPunchEvents(Callback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public JSONArray mergePunchEventCheckResult(Collection<Set<CheckResult>> checkResults) {
        return new JSONArray();
    }

    public PunchEventNotifyPopupWindow getNewPunchEventNotifyPopupWindow(Activity activity) {
        return null;
    }

    public void finishPunchEvent(String outerId, String bizCode) {
    }

    public void confirmPunch(PunchEventConfirmRequest request, Callback<Void> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void commitPunchEventLwpSuccess(String stage, long rt) {
    }

    public void commitPunchEventLwpFail(String stage, long rt, String errorCode) {
    }
}
